/*
 * Helpers that create, drop and upgrade ORMLite-mapped tables on Android SQLite, reading
 * sqlite_master through the SQLiteMaster entity to learn the current shape of a table and its
 * indexes. upgradeTable rebuilds the table by plan B, all inside one SQLiteDatabase transaction:
 * copy rows into a temporary backup, drop the old table, recreate it from the class mapping, copy
 * back the columns both versions share, then drop the backup. Plan A, which upgradeTable does not
 * call, instead issues ALTER TABLE ADD COLUMN for missing columns and CREATE INDEX statements
 * built by addCreateIndexStatements. Whether a column already exists is decided by text matching
 * on the stored CREATE statement in SQLiteMaster.isColumnExisted. The sqlite_master lookups print
 * SQLExceptions and return null instead of throwing.
 */
package com.nd.pad.common.orm;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableInfo;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关于数据库表操作的一些方法
 * 
 */
public class DatabaseTableUtils {
	private static final String TAG = "DatabaseTableUtils";
	/**
	 * Prefix for the plan B backup table, so a table named t is backed up as `tmpbk_t`.
	 */
	private static final String TEMP_BACKUP_PREFIX = "tmpbk_";

	/**
	 * Runs a count query over sqlite_master and discards the count; an SQLException is printed,
	 * not thrown.
	 */
	public static void triggerDatabaseOperation(ConnectionSource connectionSource) {
		try {
			getSQLiteMasterDao(connectionSource).countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when DAO creation throws.
	 */
	private static Dao<SQLiteMaster, String> getSQLiteMasterDao(ConnectionSource connectionSource) {
		Dao<SQLiteMaster, String> dao = null;
		try {
			dao = DaoManager.createDao(connectionSource, SQLiteMaster.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return dao;
	}

	/**
	 * Returns every sqlite_master row whose tbl_name equals tableName, which covers the table row
	 * and each of its index rows; null if the query throws.
	 */
	private static List<SQLiteMaster> getSQLiteMasterListByTableName(ConnectionSource connectionSource,
			String tableName) {
		List<SQLiteMaster> list = null;
		QueryBuilder<SQLiteMaster, String> qb = getSQLiteMasterDao(connectionSource).queryBuilder();
		qb.reset();
		try {
			qb.where().eq(SQLiteMaster.COLUMN_TBL_NAME, tableName);
			list = qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns only a row of type "table" named tableName, so index rows are excluded; null when no
	 * such table exists or the query throws.
	 */
	private static SQLiteMaster getSQLiteMasterByTableName(ConnectionSource connectionSource, String tableName) {
		SQLiteMaster result = null;
		QueryBuilder<SQLiteMaster, String> qb = getSQLiteMasterDao(connectionSource).queryBuilder();
		qb.reset();
		try {
			qb.where().eq(SQLiteMaster.COLUMN_NAME, tableName).and().eq(SQLiteMaster.COLUMN_TYPE, "table");
			result = qb.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * @see TableUtils#createTable(ConnectionSource, Class)
	 */
	public static <T> int createTable(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource,
			Class<T> dataClass) throws SQLException {
		// Delegates to ORMLite, which builds the CREATE TABLE and its indexes from dataClass's
		// annotations.
		return TableUtils.createTable(connectionSource, dataClass);
	}

	/**
	 * Alter table (增加新字段、索引，删除索引)
	 * 
	 */
	public static <T, ID> boolean upgradeTable(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource,
			Class<T> dataClass) throws SQLException {
		// 采用方案B：重建表，字段约束、索引等随新表一起重建
		return upgradeTablePlanB(sqliteDatabase, connectionSource, dataClass);
	}

	/*********************************************************************************************************
	 * 
	 * 方案A：ALTER TABLE 表名 ADD COLUMN 字段
	 * 
	 ********************************************************************************************************/

	private static <T, ID> boolean upgradeTablePlanA(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource,
			Class<T> dataClass) throws SQLException {
		// Column and index DDL is collected first and executed only after every mapped field has
		// been examined.
		List<String> exeColumnStatements = new ArrayList<String>();
		List<String> exeIndexStatements = new ArrayList<String>();

		DatabaseType databaseType = connectionSource.getDatabaseType();
		Dao<T, ID> dao = DaoManager.createDao(connectionSource, dataClass);
		// TableInfo supplies the mapped table name and the per-field column metadata that is
		// compared against the old schema.
		TableInfo<?, ?> tableInfo = ((BaseDaoImpl<?, ?>)dao).getTableInfo();

		boolean result = false;
		String tableName = tableInfo.getTableName();
		Log.d(TAG, "--Start Plan A：升级表【" + tableName + "】");
		long startTime = System.currentTimeMillis();
		// A null or empty result means no such table exists yet, which sends control to
		// createTable at the end.
		List<SQLiteMaster> oldSqliteMasters = getSQLiteMasterListByTableName(connectionSource, tableName);
		if (oldSqliteMasters != null && oldSqliteMasters.size() > 0) {
			SQLiteMaster oldTableSQLiteMaster = null;
			Map<String, List<String>> oldIndexMap = new HashMap<String, List<String>>();
			Map<String, List<String>> newIndexMap = new HashMap<String, List<String>>();
			// 解析旧表索引列表
			for (SQLiteMaster sm : oldSqliteMasters) {
				// The table row is kept for column checks, while each index row with SQL becomes
				// an index name to column list entry.
				if ("table".equals(sm.getType())) {
					oldTableSQLiteMaster = sm;
				} else if ("index".equals(sm.getType()) && !TextUtils.isEmpty(sm.getSql())) {
					String oldIndexName = sm.getName();
					String oldIndexSql = sm.getSql();
					if (!TextUtils.isEmpty(oldIndexSql)) {
						// Spaces and backticks are stripped so the text between the first ( and )
						// is a bare comma list; CREATE INDEX `idx_a` ON `t` ( `a`, `b` ) becomes
						// CREATEINDEXidx_aONt(a,b), giving columns [a, b].
						oldIndexSql = oldIndexSql.replace(" ", "");
						oldIndexSql = oldIndexSql.replace("`", "");
						String oldIndexColumns = oldIndexSql
								.substring(oldIndexSql.indexOf("(") + 1, oldIndexSql.indexOf(")"));
						String[] oldIndexColumnArr = oldIndexColumns.split(",");
						List<String> oldIndexColumnList = new ArrayList<String>();
						for (String oldIndexColumn : oldIndexColumnArr) {
							oldIndexColumnList.add(oldIndexColumn);
						}
						oldIndexMap.put(oldIndexName, oldIndexColumnList);
					}
				}
			}

			// If only index rows matched, nothing is altered and false is returned.
			if (oldTableSQLiteMaster == null) {
				return result;
			}

			for (FieldType fieldType : tableInfo.getFieldTypes()) {
				// Foreign collection fields have no column of their own, so they never get an
				// ALTER statement.
				boolean isExisted = oldTableSQLiteMaster.isColumnExisted(fieldType.getColumnName());
				boolean isForeignCollection = fieldType.isForeignCollection();
				// 判断字段是否存在
				if (!isExisted && !isForeignCollection) {
					StringBuilder alterSql = new StringBuilder();
					alterSql.append("ALTER TABLE ");
					alterSql.append(tableName);
					alterSql.append(" ADD COLUMN ");
					// 下面这些List只用于满足appendColumnArg的参数要求，其内容不会被使用
					List<String> queriesAfter = new ArrayList<String>();
					List<String> additionalArgs = new ArrayList<String>();
					List<String> statementsBefore = new ArrayList<String>();
					List<String> statementsAfter = new ArrayList<String>();
					// An explicit columnDefinition is written verbatim after the escaped name;
					// otherwise the database type renders the column name, type and constraints.
					String columnDefinition = fieldType.getColumnDefinition();
					if (columnDefinition == null) {
						// we have to call back to the database type for the specific create syntax
						databaseType.appendColumnArg(tableInfo.getTableName(), alterSql, fieldType, additionalArgs,
								statementsBefore, statementsAfter, queriesAfter);
					} else {
						databaseType.appendEscapedEntityName(alterSql, fieldType.getColumnName());
						alterSql.append(' ').append(columnDefinition).append(' ');
					}
					exeColumnStatements.add(alterSql.toString());
					alterSql.setLength(0);
				}

				// 判断索引是否存在
				String newIndexName = fieldType.getIndexName();
				// A field's index is scheduled only when no old index of that name exists; fields
				// sharing an index name accumulate in one list, producing a composite index.
				if (!TextUtils.isEmpty(newIndexName)) {
					List<String> oldIndexColumnList = oldIndexMap.get(newIndexName);
					if (oldIndexColumnList == null || oldIndexColumnList.size() == 0) {
						List<String> columnList = newIndexMap.get(newIndexName);
						if (columnList == null) {
							columnList = new ArrayList<String>();
							newIndexMap.put(newIndexName, columnList);
						}
						columnList.add(fieldType.getColumnName());
					}
				}
			}

			// 添加新字段
			if (exeColumnStatements != null && exeColumnStatements.size() > 0) {
				// Columns are added before indexes so new indexes can refer to the freshly added
				// columns.
				for (String alterSql : exeColumnStatements) {
					dao.executeRaw(alterSql);
				}
			}

			// 添加索引
			addCreateIndexStatements(databaseType, tableName, newIndexMap, exeIndexStatements);
			// Statements run one by one through the DAO; an SQLException propagates to the caller
			// after the earlier statements have already taken effect.
			if (exeIndexStatements != null && exeIndexStatements.size() > 0) {
				for (String indexSql : exeIndexStatements) {
					dao.executeRaw(indexSql);
				}
			}
		} else {
			// With no sqlite_master rows the table is created fresh from the class mapping.
			createTable(sqliteDatabase, connectionSource, dataClass);
		}

		long endTime = System.currentTimeMillis();
		Log.d(TAG, "--End Plan A：升级表【" + tableName + "】耗时【" + (endTime - startTime) + "】毫秒！");

		// True on both the alter path and the create path; only the missing table row case returns
		// false.
		return true;
	}

	/**
	 * Generates the CREATE INDEX statements for each index name and its column names in indexMap.
	 */
	private static <T, ID> void addCreateIndexStatements(DatabaseType databaseType, String tableName,
			Map<String, List<String>> indexMap, List<String> statements) throws SQLException {
		// make sure we do these added field indexes
		StringBuilder sb = new StringBuilder(128);
		// One statement per map entry; {idx_ab=[a, b]} on table t yields CREATE INDEX IF NOT
		// EXISTS `idx_ab` ON `t` ( `a`, `b` ) when the type escapes with backticks and supports IF
		// NOT EXISTS.
		for (Map.Entry<String, List<String>> indexEntry : indexMap.entrySet()) {
			sb.append("CREATE ");
			sb.append("INDEX ");
			if (databaseType.isCreateIndexIfNotExistsSupported()) {
				sb.append("IF NOT EXISTS ");
			}

			databaseType.appendEscapedEntityName(sb, indexEntry.getKey());
			sb.append(" ON ");
			databaseType.appendEscapedEntityName(sb, tableName);
			sb.append(" ( ");
			// The flag suppresses the separator before the first column.
			boolean first = true;
			for (String columnName : indexEntry.getValue()) {
				if (first) {
					first = false;
				} else {
					sb.append(", ");
				}
				databaseType.appendEscapedEntityName(sb, columnName);
			}
			sb.append(" )");
			statements.add(sb.toString());
			// Clearing the shared builder keeps each entry's statement separate.
			sb.setLength(0);
		}
	}

	/*********************************************************************************************************
	 * 
	 * 方案B：created temp table + drop table + created new table + import data to new table + drop temp table
	 * 
	 ********************************************************************************************************/
	private static <T, ID> boolean upgradeTablePlanB(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource,
			Class<T> dataClass) throws SQLException {
		// Stays false unless the rebuild transaction reaches its commit mark, including on the
		// path that only creates the table.
		boolean result = false;
		Dao<T, ID> dao = DaoManager.createDao(connectionSource, dataClass);
		TableInfo<?, ?> tableInfo = ((BaseDaoImpl<?, ?>)dao).getTableInfo();
		String tableName = tableInfo.getTableName();

		// Only the table row is needed here, since createTable rebuilds the indexes with the new
		// table.
		SQLiteMaster oldTableSQLiteMaster = getSQLiteMasterByTableName(connectionSource, tableName);

		if (oldTableSQLiteMaster == null) {
			Log.e(TAG, "--加载旧表的sqlite_master信息失败，可能【" + tableName + "】表不存在或被重命名，直接创建该表！");
			// The table is created but result stays false, so the caller gets false on this path.
			createTable(sqliteDatabase, connectionSource, dataClass);
		} else {
			Log.d(TAG, "--Start Plan B：升级表【" + tableName + "】");
			long startTime = System.currentTimeMillis();
			StringBuilder sqlBuilder = new StringBuilder();
			StringBuilder sameColumnBuidler = new StringBuilder();
			// Collects backticked names of mapped columns found in the old CREATE text; fields id,
			// name, age against an old table (id, name) give `id`,`name` once the trailing comma
			// is removed.
			for (FieldType fieldType : tableInfo.getFieldTypes()) {
				boolean isExisted = oldTableSQLiteMaster.isColumnExisted(fieldType.getColumnName());
				if (isExisted) {
					sameColumnBuidler.append("`" + fieldType.getColumnName() + "`,");
				}
			}
			// Guards deleteCharAt against an empty builder when no columns overlap.
			if (sameColumnBuidler.length() > 0) {
				sameColumnBuidler.deleteCharAt(sameColumnBuidler.length() - 1);
			}

			// 开启事务
			sqliteDatabase.beginTransaction();
			// Any exception before setTransactionSuccessful leaves the transaction unmarked, so
			// endTransaction in finally rolls back every step and the old table survives.
			try
			{
				// 1.创建临时备份表
				sqlBuilder.setLength(0);
				// CREATE TEMPORARY TABLE ... AS SELECT copies the rows and column names but not
				// constraints or indexes, which is enough for a data holder.
				sqlBuilder.append("CREATE TEMPORARY TABLE ");
				sqlBuilder.append("`" + TEMP_BACKUP_PREFIX + tableName + "`");
				sqlBuilder.append(" AS SELECT * FROM ");
				sqlBuilder.append("`" + tableName + "`");
				Log.d(TAG, "--1.创建临时备份表：" + sqlBuilder.toString());
				sqliteDatabase.execSQL(sqlBuilder.toString());

				// 2.删除旧表
				sqlBuilder.setLength(0);
				sqlBuilder.append("DROP TABLE ");
				sqlBuilder.append("`" + tableName + "`");
				Log.d(TAG, "--2.删除旧表：" + sqlBuilder.toString());
				// Dropping the table also drops its indexes, so createTable can recreate them
				// under the same names.
				sqliteDatabase.execSQL(sqlBuilder.toString());

				Log.d(TAG, "--3.创建新表");
				// 3.创建新表
				createTable(sqliteDatabase, connectionSource, dataClass);

				// 4.恢复数据到新表
				if (sameColumnBuidler.length() > 0) {
					// Only shared columns are copied, by name, so removed columns are discarded
					// and new ones take their column defaults, e.g. INSERT INTO `t` (`id`,`name`)
					// SELECT `id`,`name` FROM `tmpbk_t`.
					sqlBuilder.setLength(0);
					sqlBuilder.append("INSERT INTO ");
					sqlBuilder.append("`" + tableName + "`");
					sqlBuilder.append(" (");
					sqlBuilder.append(sameColumnBuidler);
					sqlBuilder.append(") ");
					sqlBuilder.append("SELECT ");
					sqlBuilder.append(sameColumnBuidler);
					sqlBuilder.append(" ");
					sqlBuilder.append("FROM ");
					sqlBuilder.append("`" + TEMP_BACKUP_PREFIX + tableName + "`");
					Log.d(TAG, "--4.恢复数据到新表：" + sqlBuilder.toString());
					sqliteDatabase.execSQL(sqlBuilder.toString());
				}

				// 5.删除临时备份表
				sqlBuilder.setLength(0);
				sqlBuilder.append("DROP TABLE ");
				sqlBuilder.append("`" + TEMP_BACKUP_PREFIX + tableName + "`");
				Log.d(TAG, "--5.删除临时备份表：" + sqlBuilder.toString());
				// The backup is dropped explicitly so a later upgrade on the same connection can
				// create a backup with that name again.
				sqliteDatabase.execSQL(sqlBuilder.toString());

				// Commit is marked only after all five steps succeed, and result follows it.
				sqliteDatabase.setTransactionSuccessful();
				result = true;
			} catch (SQLException e) {
				// A java.sql.SQLException, such as one from createTable, is printed, and after
				// rollback the method returns false.
				e.printStackTrace();
			} finally {
				sqliteDatabase.endTransaction();
			}

			long endTime = System.currentTimeMillis();
			Log.d(TAG, "--End Plan B：升级表【" + tableName + "】耗时【" + (endTime - startTime) + "】毫秒！");
		}
		return result;
	}

	/*********************************************************************************************************
	 * 
	 * 删除表
	 * 
	 ********************************************************************************************************/
	public static <T, ID> int dropTable(ConnectionSource connectionSource, Class<T> dataClass, boolean ignoreErrors)
			throws SQLException {
		// Delegates to ORMLite; with ignoreErrors true, errors from the DROP statement are ignored
		// instead of thrown.
		return TableUtils.dropTable(connectionSource, dataClass, ignoreErrors);
	}
}
