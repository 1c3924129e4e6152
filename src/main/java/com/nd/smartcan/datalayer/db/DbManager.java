/*
 * Opens the shared datalayer.db database and keeps its schema in step with JSON table and index
 * descriptions. updateTableDict splits a JSON array into per-table entries; each entry's version
 * is compared with the one stored in table_dict, and when the table is unrecorded or the version
 * rises, modifyTableSchema creates the table, adds columns, or rebuilds it by rename-and-copy when
 * the primary key changes, before the dictionary row is written. updateIndexDict does the same for
 * one index against index_dict by dropping and recreating it. table_dict and index_dict are read
 * and written but not created here, so they must already exist.
 */
package com.nd.smartcan.datalayer.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.nd.smartcan.datalayer.manager.SdkManager;
import com.nd.utilities.language.Json2Std;
import com.nd.utilities.language.MapHelper;
import com.nd.utilities.language.StringUtils;
import com.nd.utilities.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The lint suppression covers the default-locale toUpperCase call in createTable.
 */
@SuppressLint("DefaultLocale")
public class DbManager{

	private static DbManager mInstance = null;

	private SQLiteDatabase mDb = null;

	private static final String DBNAME = "datalayer.db";

	/**
	 * The class lock is taken only while the instance is still null.
	 */
	public static DbManager instance(){
		if(mInstance == null){
			synchronized (DbManager.class) {
				if(mInstance == null)
					mInstance = new DbManager();
			}
		}
		return mInstance;
	}

	public DbManager(){
		DBOpenHelper mDbhelper;

		// Opening at version Integer.MAX_VALUE means no later open can request an upgrade. If a
		// writable handle fails a read-only one is tried, and if that fails too mDb stays null.
		mDbhelper = new DBOpenHelper(SdkManager.sharedManager().getApp().getApplicationContext(),DBNAME,null,Integer.MAX_VALUE);
		try{
			mDb = mDbhelper.getWritableDatabase();
		}
		catch(SQLiteException sqliteE){
			try { 
				mDb = mDbhelper.getReadableDatabase();
			}
			catch (SQLException sqlE) { 
				sqlE.printStackTrace();
			}
		}
	}

	public SQLiteDatabase getDb(){
		return mDb;
	}

	/**
	 * Looks for the column name followed by a space in the table's stored CREATE TABLE text; this
	 * is a text match, not a parse of the column list.
	 */
	public static boolean existColumn(SQLiteDatabase db, String tableName, String column){
		boolean res = false;
		Cursor c = db.rawQuery("SELECT sql FROM sqlite_master where type='table' and name='"+tableName+"'", null);
		if(c !=null && c.moveToFirst()){
			String createTable = c.getString(0);
			c.close();

			if(createTable.indexOf(column + " ")!=-1) res = true;
		}
		else if(c != null) c.close();
		return res;
	}

	/**<p>Description: get columns info base on existing table_dict at local-db</p>
	 * @param table
	 * @return list<list>:
	 *         [[tagcode1,tagvalue1],[tagcode2,tagvalue2],...]
	 */
	private List<List<String>> dictForTable(String table){
		// Reads the table's stored columns JSON back from table_dict and casts each array element
		// to a string list. An unrecorded table yields an empty list, which makes alterTable treat
		// every incoming column as new.
		List<List<String>> list = new ArrayList<List<String>>();
		StringBuffer sql = new StringBuffer();
		sql.append("select data from table_dict where tableName='").append(table).append("'");
		try {
			Cursor cursor = mDb.rawQuery(sql.toString(), null);
			if(cursor != null && cursor.moveToFirst()){
				//解析
				Json2Std jsonData = new Json2Std(cursor.getString(0));
				for(int i = 0 ; i < jsonData.getResultArray().size() ;i ++){
					list.add((List<String>)(jsonData.getResultArray().get(i)));
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**<p>Description: update table-schema and single table-dict
	 * table-dict fields {tableName, data:{columns:[[col_code,col_data_type,default_val], [pk,pk_col_name,1]] } }</p>
	 * @param dict
	 */
	public void updateTableDict(String dict){
		JSONArray jsonArray;
		try {
			// An empty string does nothing and a malformed array is logged. Each element is
			// re-serialised and handled alone, and updateTableDictEach catches its own errors, so
			// one bad entry does not stop the others.
			if(!StringUtils.isEmpty(dict)){
				jsonArray = new JSONArray(dict);
				for (int i = 0; i < jsonArray.length(); i++) {
					updateTableDictEach(jsonArray.get(i).toString());
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	private void updateTableDictEach(String dict){
		try {
			// data json str, without parse
			Json2Std firstData = new Json2Std(dict, true);
			//parse sub json
			Json2Std jsonData = new Json2Std(dict);

			String tablename = MapHelper.getStringValueByKey(jsonData.getDataMap(), "tableName", null);
			String version = MapHelper.getStringValueByKey(jsonData.getDataMap(), "version", null);
			//List datasource
			List<Object> list = MapHelper.getListByKey(jsonData.getDataMap(), "columns");
			//single data key, without parsing.
			String columns = MapHelper.getStringValueByKey(firstData.getDataMap(), "columns", null);
			//转换逻辑
			List<List<String>> columnslist = new ArrayList<List<String>>();
			for (int i = 0; i < list.size(); i++) {
				columnslist.add((List<String>) list.get(i));
			}
			//判断是否存在同名表，若不存在
			StringBuffer sql = new StringBuffer();
			sql.append("select version from table_dict where tableName='")
			.append(tablename).append("'");
			try {
				Cursor cursor = mDb.rawQuery(sql.toString(), null);
				// No row means the table was never recorded. The schema change runs before the
				// insert, so if it throws, no dict row is written and the next update tries again.
				if(cursor != null && cursor.getCount() == 0){
					//create table 
					Logger.i(getClass(), "1111");
					//存在单个表插入失败的情况
					modifyTableSchema(tablename, columnslist);
					sql.setLength(0);
					//insert single table_dict
					sql.append("insert into table_dict(tableName,data,version) values(?,?,?)");
					Object[] paras = new Object[3];
					paras[0] = tablename;
					paras[1] = columns;
					paras[2] = version;
					mDb.execSQL(sql.toString(), paras);
				} else if(cursor != null && cursor.moveToFirst()){
					//更新
					int oldVer = cursor.getInt(0);
					// A null or non-numeric version throws here and is logged by the catch. Stored
					// 2 with incoming '3' rebuilds; incoming '2' or lower changes nothing.
					if(oldVer < Integer.valueOf(version)){
						//存在单个表插入失败的情况
						modifyTableSchema(tablename, columnslist);
						sql.setLength(0);
						//update single table_dict
						sql.append("update table_dict set data=?,version=? where tableName=?");
						Object[] paras = new Object[3];
						paras[0] = columns;
						paras[1] = version;
						paras[2] = tablename;
						mDb.execSQL(sql.toString(), paras);
					}
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// create the table if missing, otherwise alter it
	private void modifyTableSchema(String table, List<List<String>> columnslist){
		if(!existTable(table)){
			createTable(table, columnslist);
		} else {
			alterTable(table, columnslist);
		}
	}
	//create table
	private void createTable(String table, List<List<String>> columnslist){
		// An empty list creates nothing. Entries are [name, type, default]; [primary key, cols]
		// becomes the key clause, and [[name,text,''],[primary key,name]] gives "CREATE TABLE t
		// (name text not null default '', primary key(name));". With several key entries only the
		// last is kept.
		if(columnslist.size() == 0) return;
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE " + table + " (");
		// SQLite takes the key clause only after all columns, so it is appended last.
		String key = "";
		for (int i = 0; i < columnslist.size(); i++) {
			if(columnslist.get(i).get(0).trim().equals("primary key"))
				key = ", primary key("+ columnslist.get(i).get(1).toString() +")";
			else {
				// Checking for '(' rather than the loop index keeps the commas right when the key
				// entry comes first.
				if (sql.charAt(sql.length() - 1) != '(')
					sql.append(",");
				/**
				 *  field with 'PRIMARY KEY AUTOINCREMENT'
				 */
				if(columnslist.get(i).get(1).toUpperCase().equals("AUTOINCREMENT")){
					sql.append(columnslist.get(i).get(0).toString()).append(" ")
					.append(" integer PRIMARY KEY ");
				} else {
					sql.append(columnslist.get(i).get(0).toString()).append(" ")
					.append(columnslist.get(i).get(1).toString())
					.append(" not null default ")
					.append(columnslist.get(i).get(2).toString());
				}
			}
		}
		sql.append(key).append(");");
		mDb.execSQL(sql.toString());
	}
	private void alterTable(String table, List<List<String>> columnslist){
		// Matches incoming and stored columns by name. Names missing from the stored dict go to
		// newlist, and names whose second field differs (the type, or the key columns for the key
		// entry) go to alterlist. SQL is issued only for a changed or added key entry, which
		// rebuilds the table and returns, and for added columns. Old [[a,text,''],[b,integer,0]]
		// with new [[a,integer,0],[c,text,'']] puts a in alterlist and c in newlist, so only
		// "alter table t add c text  not null default ''" runs.
		List<List<String>> oldlist = dictForTable(table);
		List<List<String>> newlist = new ArrayList<List<String>>();
		List<List<String>> alterlist = new ArrayList<List<String>>();
		List<List<String>> droplist = new ArrayList<List<String>>();
		boolean isnew = true;
		boolean isdrop = true;
		/*
		 	找出新添加的字段
		 */
		for (int i = 0; i < columnslist.size(); i++) {
			for (int j = 0; j < oldlist.size(); j++) {
				if(columnslist.get(i).get(0).equals(oldlist.get(j).get(0))){
					if(!columnslist.get(i).get(1).equals(oldlist.get(j).get(1))){
						//修改列字段类型
						alterlist.add(columnslist.get(i));
					}
					isnew =false;
					break;
				}
			}
			if(isnew){
				newlist.add(columnslist.get(i));
			}
			isnew = true;
		}
		/*
		 	删除字段
		 */
		for (int i = 0; i < oldlist.size(); i++) {
			for (int j = 0; j < columnslist.size(); j++) {
				if(oldlist.get(i).get(0).equals(columnslist.get(j).get(0))){
					isdrop =false;
					break;
				}
			}
			if(isdrop){
				droplist.add(oldlist.get(i));
			}
			isdrop = true;
		}
		
		/*
		 	修改主键
		 */
		if (alterlist.size() > 0){
			for (int i = 0; i < alterlist.size(); i++) {
				if(alterlist.get(i).get(0).trim().equals("primary key")){
					alterTablePrimaryKey(table, columnslist);
					return;
				}
			}
		}
		
		/*
		 	添加新字段
		 */
		if(newlist.size() > 0){
			for (int i = 0; i < newlist.size(); i++) {
				StringBuffer sql = new StringBuffer();
				if(newlist.get(i).get(0).trim().equals("primary key")){
				     alterTablePrimaryKey(table, columnslist);
				     return;
				} else {
					sql.append("alter table " + table + " add ").append(newlist.get(i).get(0) + " ")
					.append(newlist.get(i).get(1) + " ")
					.append(" not null default " + newlist.get(i).get(2));
					mDb.execSQL(sql.toString());
				}
			}
		}
	}
	private void alterTablePrimaryKey(String table, List<List<String>> columnslist){
		//获取表中所有字段
		List<List<String>> oldlist = dictForTable(table);
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < columnslist.size(); i++) {
			if(columnslist.get(i).get(0).equalsIgnoreCase("primary key"))
				continue;
			for (int j = 0; j < oldlist.size(); j++) {
				if(columnslist.get(i).get(0).equals(oldlist.get(j).get(0))){
					b.append(",").append(columnslist.get(i).get(0));
					break;
				}
			}
		}
		// Drops the leading comma: ',a,b' becomes 'a,b'.
		if(b.length() > 0)
			b.deleteCharAt(0);
		//生成临时表随机值
		Random  table_random = new Random();
		// nextInt(999999) gives 0 to 999998, so the temporary name has up to six digits.
		int table_random_value = table_random.nextInt(999999);
		String temptable = "DbDictTemp" + table_random_value;
		//添加临时表
		StringBuffer sql = new StringBuffer();
		mDb.beginTransaction();
		try {
			sql.append("alter table "+ table + " rename to " + temptable);
			mDb.execSQL(sql.toString());
			createTable(table, columnslist);
			// With no shared columns the rebuilt table starts empty.
			if(b.length() > 0){
				sql.setLength(0);
				sql.append("insert into "+ table + " (" + b.toString() + ") select " + b.toString() + " from " + temptable);
				mDb.execSQL(sql.toString());
			}
			sql.setLength(0);
			sql.append("drop table " + temptable);
			mDb.execSQL(sql.toString());
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}
	}

	/**<p>Description: update index </p>
	 * @param dict fields {indexName, tableName, data:{columns:[col_code... ] } }
	 */
	public void updateIndexDict(String dict){
		// Uses the same version gate as tables, for one index object. Here columns is the raw
		// text, and values are concatenated into the SQL as quoted text rather than bound.
		Json2Std jsonData = new Json2Std(dict);
		//解析
		String indexName = MapHelper.getStringValueByKey(jsonData.getDataMap(), "indexName", null);
		String tableName = MapHelper.getStringValueByKey(jsonData.getDataMap(), "tableName", null);
		String version = MapHelper.getStringValueByKey(jsonData.getDataMap(), "version", null);
		String columns = MapHelper.getStringValueByKey(jsonData.getDataMap(), "columns", null);
		//转换逻辑
		StringBuffer sql = new StringBuffer();
		sql.append("select version from index_dict where indexName='")
		.append(indexName).append("'");
		try {
			Cursor cursor = mDb.rawQuery(sql.toString(), null);
			if(cursor != null && cursor.getCount() == 0){
				//创建，更新
				modifyIndex(indexName, tableName ,columns);
				sql.setLength(0);
				sql.append("insert into index_dict(indexName,tableName,columns,version) values(")
				.append("'" + indexName + "',")
				.append("'" + tableName + "',")
				.append("'" + columns + "',")
				.append("'" + version + "')");
				mDb.execSQL(sql.toString());
			} else if(cursor != null && cursor.moveToFirst()){
				//更新
				int oldVer = cursor.getInt(0);
				if(oldVer < Integer.valueOf(version)){
					modifyIndex(indexName, tableName ,columns);
					sql.setLength(0);
					sql.append("update index_dict set columns=")
					.append("'" + columns + "'")
					.append(",version='" + version + "'")
					.append(",tableName='" + tableName + "'")
					.append(" where indexName='" + indexName + "'");
					mDb.execSQL(sql.toString());
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 参数合法性校验未做，参数不合法会造成执行sql出错
	 * @param indexname
	 * @param tablename
	 * @param columns
	 */
	private void modifyIndex(String indexname, String tablename, String columns){
		// 删除索引,防索引在 若索引不存在则会抛出异常
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("drop index " + indexname);
			mDb.execSQL(sql.toString());
		} catch (Exception e) {
			Logger.i(getClass(),indexname+" not exist index .");
		}
		// 创建索引，防传递的参数不合法
		try {
			StringBuffer sql = new StringBuffer();
			// columns is used as given, so 'a,b' yields 'create index idx on t (a,b)'.
			sql.append("create index " + indexname)
			.append(" on " + tablename)
			.append(" (" + columns + ")");
			mDb.execSQL(sql.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false only when a count of 0 is read, so a null or empty cursor is reported as an
	 * existing table.
	 */
	public boolean existTable(String tableName){
		boolean res = false;
		Cursor c = mDb.rawQuery("SELECT COUNT(*) FROM sqlite_master where type='table' and name='"+tableName+"'", null);
		if(c != null && c.moveToFirst() && c.getInt(0) == 0){
			//无此表
			c.close();
			Logger.i(DbManager.class, "no table:" + tableName);
		} else {
			//存在此表
			if(c != null) c.close();
			res = true;
			Logger.i(DbManager.class, "has table:"+tableName);
		}
		return res;
	}

	/**
	 * Runs the same count check as existTable, against indexes and on mDb, logging both outcomes
	 * at error level.
	 */
	public boolean existIndex(SQLiteDatabase db, String indexName){
		boolean res = false;
		Cursor c = mDb.rawQuery("SELECT COUNT(*) FROM sqlite_master where type='index' and name='"+indexName+"'", null);
		if(c != null && c.moveToFirst() && c.getInt(0) == 0){
			//无此索引
			c.close();
			Logger.e(DbManager.class, "no index:" + indexName);
		} else {
			//存在此索引
			if(c != null) c.close();
			res = true;
			Logger.e(DbManager.class, "has index:" + indexName);
		}
		return res;
	}


	/**
	 * Both callbacks are empty, so opening neither creates nor migrates tables; schema work comes
	 * only from the dict methods above.
	 */
	private static class DBOpenHelper extends SQLiteOpenHelper{
		public DBOpenHelper(Context context, String name,SQLiteDatabase.CursorFactory factory,int version){
			super(context,name,factory,version);
		}

		@Override
		public void onCreate(SQLiteDatabase _db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase _db, int _oldVersion,int _newVersion) {
		}

	}
}
