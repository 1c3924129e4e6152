package com.nd.pad.common.orm;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Locale;

/**
 * 解析Android数据库默认表sqlite_master
 * 
 */
@DatabaseTable(tableName = "sqlite_master")
public class SQLiteMaster {
	/**
	 * Value of the type column: "table" or "index".
	 */
	public static final String COLUMN_TYPE = "type";

	/**
	 * Name of column containing the object's name. prototype [name] (e.g. "mytable")
	 */
	public static final String COLUMN_NAME = "name";

	/**
	 * Name of column containing the table the object is associated with. It should be the same as name for table type.
	 * prototype [tbl_name] (e.g. "mytable")
	 */
	public static final String COLUMN_TBL_NAME = "tbl_name";

	/**
	 * Number Name of column containing the root page the object is associated with. prototype [rootpage] (e.g. "52")
	 */
	public static final String COLUMN_ROOTPAGE = "rootpage";

	/**
	 * Name of column containing the sql statement creating the object. prototype [sql] (e.g.
	 * "CREATE TABLE mytable (a INTEGER, b INTEGER)")
	 */
	public static final String COLUMN_SQL = "sql";

	/**
	 * 类型，可能是table或index
	 */
	@DatabaseField(columnName = COLUMN_TYPE)
	private String type;

	/**
	 * 对于表名：对应表名；对于索引：对应索引名称
	 */
	@DatabaseField(columnName = COLUMN_NAME)
	private String name;

	/**
	 * 对于表名：对应表名；对于索引：对应索引所在的表名
	 */
	@DatabaseField(columnName = COLUMN_TBL_NAME)
	private String tblName;

	/**
	 * 对应根页面
	 */
	@DatabaseField(columnName = COLUMN_ROOTPAGE)
	private int rootpage;

	/**
	 * 对应sql
	 */
	@DatabaseField(columnName = COLUMN_SQL)
	private String sql;
	
	/**
	 * Cached uppercase copy of the column section of sql, built once on the first call to
	 * isColumnExisted. It is not reset when setSql is called later.
	 */
	private String tmpSql;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTblName() {
		return tblName;
	}

	public void setTblName(String tblName) {
		this.tblName = tblName;
	}

	public int getRootpage() {
		return rootpage;
	}

	public void setRootpage(int rootpage) {
		this.rootpage = rootpage;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	/**
	 * 检测columnName是否出现在sql中 Primary Key 字段定义格式为：columnName columnDefinition
	 * 外键和其它字段定义格式为：`columnName` columnDefinition Index 字段定义格式为：columnName ASC/DESC ...
	 */
	public boolean isColumnExisted(String columnName) {
		boolean result = false;
		if (!TextUtils.isEmpty(type) && "table".equals(type) && !TextUtils.isEmpty(sql)) {
			if(TextUtils.isEmpty(tmpSql)){
				// 去掉换行、缩进等空字符，避免影响判断结果
				tmpSql = sql.replaceAll("[\\t\\n\\r]", "");
				// The offset is taken from the stripped string, so tabs or newlines before "("
				// do not shift the cut.
				tmpSql = tmpSql.substring(tmpSql.indexOf("(") - 1).toUpperCase(Locale.ENGLISH);
			}
			columnName = columnName.toUpperCase(Locale.ENGLISH);
			// Matching is case-insensitive. A name that also appears inside a type or default
			// clause in one of these forms still counts as present.
			boolean result1 = tmpSql.contains(" " + columnName + " ");
			boolean result2 = tmpSql.contains("`" + columnName + "`");
			boolean result3 = tmpSql.contains("[" + columnName + "]");
			boolean result4 = tmpSql.contains("," + columnName + " ");
			boolean result5 = tmpSql.contains("(" + columnName + " ");
			if (result1 || result2 || result3 || result4 || result5) {
				result = true;
			}
		}
		return result;
	}
}
