/*
 * Caches API responses in the SQLite database from DbManager. Single-item responses go to
 * cp_detail_cache. A list response is split three ways: a request master row
 * (cp_list_request_mstr), link rows giving each item's position (cp_list_requestd_det), and a
 * per-API table named cache_<ns>_<name>, whose columns are created and extended from the first
 * row's value types. Writes enter through updateDetailCache and updateListCache, and reads through
 * the field lookups, arrayOfListRequest and listResultWithCondition, which turn marker-prefixed
 * JSON columns back into lists and maps. Expiry is stored as absolute seconds, and most statements
 * run while holding the instance's reentrant lock.
 */
package com.nd.smartcan.datalayer.cache;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.nd.smartcan.datalayer.db.DbManager;
import com.nd.smartcan.datalayer.tools.MemberWrapper;
import com.nd.utilities.language.JSONUtils;
import com.nd.utilities.language.Json2Std;
import com.nd.utilities.language.MapHelper;
import com.nd.utilities.language.StringUtils;
import com.nd.utilities.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * 提供操作数据库方法
 * 
 */
@SuppressLint({ "DefaultLocale", "UseSparseArrays" })
public class CacheProxyDb {

	/**
	 * 缓存key-data常量
	 */
	public static String kNdCacheFieldData = "data";
	/**
	 * 缓存key-Tick常量
	 */
	public static String kNdCacheFieldTick = "tick";
	/**
	 * 缓存key-globalVar常量
	 */
	public static String kNdCacheFieldGlobalVar = "global";
	/**
	 * 缓存key-expire常量
	 */
	public static String kNdCacheFieldExpire = "expire";
	public static final String kNdGlobalFieldTotal = "_total";
	// updateListCache writes the last row's sort-field value under this key into the request's
	// global map before that map is serialised to JSON.
	public static final String kNdGlobalFieldLastSeq = "_last_seq";

	// The lock belongs to each instance, so two instances taken from the map do not block each
	// other even though they share one database from DbManager.
	final Lock mSyncLock = new ReentrantLock();
	// Lazily created instance for entity id 0, returned by instance().
	private static CacheProxyDb mInstance;
	
	// Static registry shared by every instance, keyed by entity id; it is filled only through
	// addCacheDbToMap and created on first use by either accessor.
	private static Map<Integer, CacheProxyDb> mInstanceMap;
	// Marker put in front of the JSON text of a List value so readers can tell it apart from a
	// plain string; arrayOfListRequest and listResultWithCondition test for it and strip it before
	// parsing.
	private static final String CACHE_LIST_TRANLATED_SUFFIX = "©©©";
	// Marker put in front of the JSON text of a Map value; readers test for the list marker first,
	// then this one.
	private static final String CACHE_MAP_TRANLATED_SUFFIX = "™™™™";

	/**
	 * 缓存数据实体id
	 */
	private int mEntityId = 0;

	/**
	 * mInstance初期化
	 */
	private CacheProxyDb(int entityid) {
		// Every row this instance writes carries this id in its entity_id or _entity_id column,
		// and the delete methods scope their deletes by it.
		mEntityId = entityid;
	}

	/**
	 * 返回CacheProxyDb实例，若为空，则重新初始化。
	 * 
	 * @return mInstance
	 */
	public static CacheProxyDb instance() {
		// The outer check skips synchronisation once the instance exists; the inner check under
		// the class lock stops two threads that both saw null from each creating one.
		if (mInstance == null) {
			synchronized (CacheProxyDb.class) {
				if (mInstance == null) {
					mInstance = new CacheProxyDb(0);
				}
			}
		}
		return mInstance;
	}
	/**
	 * 从对应map中取出对应的缓存
	 * @param entityId 实体id
	 * @return 对应的CacheProxyDb实例
	 */
	public CacheProxyDb getCacheDbFromMap(int entityId) {
		// Returns null for any id that addCacheDbToMap has not stored yet; it never creates an
		// instance itself.
		if (mInstanceMap == null) {
			mInstanceMap = new HashMap<Integer, CacheProxyDb>();
		}
		return mInstanceMap.get(entityId);
	}
	/**
	 * 向map中添加缓存
	 * @param entityId 实体id
	 * @param instance 对应的CacheProxyDb实例
	 */
	public void addCacheDbToMap(int entityId, CacheProxyDb instance) {
		if (mInstanceMap == null) {
			mInstanceMap = new HashMap<Integer, CacheProxyDb>();
		}
		// A second call with the same id replaces the earlier instance.
		mInstanceMap.put(entityId, instance);
	}

	/**
	 * 返回数据库实例
	 * 
	 * @return 返回用户SQLiteDatabase类的实例
	 */
	private SQLiteDatabase getDb() {
		// The handle is fetched from DbManager on every call rather than kept in a field.
		return DbManager.instance().getDb();
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 * 
	 * @param value
	 *            字符串值
	 * @return 转义后的字符串
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside a '...' SQL literal, e.g. it's
		// becomes it''s. String.valueOf turns a null value into the text null.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 将字段名等标识符加上双引号
	 * 
	 * @param name
	 *            标识符
	 * @return 加引号后的标识符
	 */
	private static String quoteIdentifier(String name) {
		// Wraps a column or index name in double quotes and doubles any embedded double quote,
		// e.g. a"b becomes "a""b". Response keys can then be used as column names even when they
		// are SQL keywords.
		return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
	}

	/**
	 * 判断当前缓存是否只为临时使用（节省储存空间）
	 * 
	 * @param expire
	 *            缓存有效期(秒)
	 * @return 若有效期小于600秒则表示当前缓存为临时使用
	 */
	public int chkTemporaryYn(long expire) {
		// Returns 1 when the lifetime is under 600 seconds, e.g. 300 gives 1 and 600 gives 0.
		return expire < 600 ? 1 : 0;
	}

	/**
	 * 获取当前缓存的过期时间
	 * 
	 * @param expire
	 *            缓存有效期(秒)
	 * @return 过期时间点(秒)
	 */
	public long expireTime(long expire) {
		// Converts milliseconds to whole seconds, so stored expiry values are absolute seconds.
		// For example, a clock at 1,000,000 s and expire 3600 give 1,003,600.
		long current = System.currentTimeMillis() / 1000;
		return current + expire;
	}

	/**
	 * 更新detail缓存
	 * 
	 * @param request
	 *            请求参数名
	 * @param api
	 *            业务名
	 * @param key
	 *            明细field
	 * @param data
	 *            detail数据
	 * @param expire
	 *            缓存保存时间(秒)
	 * @param tick
	 *            当前时间
	 */
	public void updateDetailCache(String request, Api api, String key, String data, long expire, long tick) {
		mSyncLock.lock();
		// Turns the caller's relative lifetime into the absolute time that isDateExpire later
		// compares against.
		expire = expireTime(expire);
		try {
			// replace into removes any row that clashes with the table's unique constraints and
			// inserts this one, so repeated writes overwrite instead of failing.
			String sql = "replace into cp_detail_cache (request,entity_id,member_id,api_ns,api_name,key,data,expire,tick) values(?,?,?,?,?,?,?,?,?)";
			Object[] args = new Object[9];
			args[0] = request;
			args[1] = mEntityId;
			args[2] = memberId();
			args[3] = api.ns;
			args[4] = api.name;
			args[5] = key;
			args[6] = data;
			args[7] = expire;
			args[8] = tick;
			// Values are bound as arguments, so they need no escaping. Any failure is only
			// printed, and the method returns normally.
			getDb().execSQL(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSyncLock.unlock();
		}
	}

	/**
	 * 更新所给List缓存表
	 * 
	 * @param request
	 *            请求参数名
	 * @param api
	 *            业务名
	 * @param data
	 *            list数据
	 * @param globalVar
	 *            list请求返回的非列表数据
	 * @param reqInfo
	 *            缓存参数信息
	 */
	public void updateListCache(String request, Api api, List<Object> data, Map<String, Object> globalVar, Map<String, Object> reqInfo) {
		// reqInfo carries the paging and lifetime settings; a missing expire, tick or page falls
		// back to 0, and a missing lastSeq falls back to an empty string.
		long expire = MapHelper.getLongValueByKey(reqInfo, "expire", 0);
		long tick = MapHelper.getLongValueByKey(reqInfo, "tick", 0);
		int page = MapHelper.getIntValueByKey(reqInfo, "page", 0);
		String reqLastSeq = MapHelper.getStringValueByKey(reqInfo, "lastSeq", "");
		// In increment mode the rows are attached to the request's first entry (empty lastSeq,
		// page 0) instead of to the page that was asked for.
		boolean incrementMode = (Boolean) reqInfo.get("incrementMode");
		if (incrementMode) {
			reqLastSeq = "";
			page = 0;
		}

		// keyField names the column that identifies a row for updates in place; sortField names
		// the column whose value in the last row becomes the stored _last_seq.
		String keyField = MapHelper.getStringValueByKey(reqInfo, "keyField", "");
		String sortField = MapHelper.getStringValueByKey(reqInfo, "sortField", "");
		String lastSeq = "";
		// Example: rows sorted by id whose last row has id 57 give lastSeq "57". A last row
		// without the field gives "0", and no sortField or an empty list leaves "".
		if (!StringUtils.isEmpty(sortField) && data.size() != 0) {
			@SuppressWarnings("unchecked")
			Map<String, Object> lastRecord = (Map<String, Object>) data.get(data.size() - 1);
			lastSeq = MapHelper.getStringValueByKey(lastRecord, sortField, "0");
		}
		// This changes the caller's globalVar map as well as the JSON stored here.
		globalVar.put(kNdGlobalFieldLastSeq, lastSeq);
		JSONObject globalVarJson = new JSONObject(globalVar);
		String globalString = globalVarJson.toString();

		mSyncLock.lock();

		expire = expireTime(expire);
		try {
			// A full refresh of the first page deletes every page stored for this request, so
			// later pages from an older response are not served with the new first page.
			if (!incrementMode && page == 0) {
				deleteListCacheWithRequest(request);
			}

			// Finds the master row for this (request, lastSeq, page) triple; its req value is the
			// request_seq that links rows in cp_list_requestd_det.
			String sql = "select req from cp_list_request_mstr where request='" + escapeSql(request) + "' and last_seq='" + escapeSql(reqLastSeq) + "' and page=" + page;
			Cursor res = getDb().rawQuery(sql, null);
			int requestSeq = 0;
			if (res != null) {
				if (res.moveToFirst()) {
					requestSeq = res.getInt(res.getColumnIndex("req"));
					// Outside increment mode an existing page is refreshed: its metadata is
					// rewritten and its old links are deleted, so only this response's rows stay
					// linked. In increment mode the master row and existing links are kept, and
					// new rows are added.
					if (!incrementMode) {
						sql = "update cp_list_request_mstr set api_ns=?,api_name=?,expire=?,tick=?,global=? where request=? and last_seq=? and page=? ";
						Object[] args = new Object[8];
						args[0] = api.ns;
						args[1] = api.name;
						args[2] = expire;
						args[3] = tick;
						args[4] = globalString;
						args[5] = request;
						args[6] = reqLastSeq;
						args[7] = page;
						getDb().execSQL(sql, args);

						sql = "delete from cp_list_requestd_det where request_seq=" + requestSeq;

						getDb().execSQL(sql);
					}

				} else {
					// A master row first created in increment mode is stored with tick 0 instead
					// of the caller's tick.
					if (incrementMode) {
						tick = 0;
					}
					sql = "insert into cp_list_request_mstr (request,last_seq,page,entity_id,api_ns,api_name,expire,tick,global,_member_id) values(?,?,?,?,?,?,?,?,?,?)";
					Object[] args = new Object[10];
					args[0] = request;
					args[1] = reqLastSeq;
					args[2] = page;
					args[3] = mEntityId;
					args[4] = api.ns;
					args[5] = api.name;
					args[6] = expire;
					args[7] = tick;
					args[8] = globalString;
					args[9] = memberId();
					getDb().execSQL(sql, args);

					// Reads the new row's req back using the same triple that was just inserted.
					sql = "select req from cp_list_request_mstr where request='" + escapeSql(request) + "' and last_seq='" + escapeSql(reqLastSeq) + "' and page=" + page;
					Cursor rs = getDb().rawQuery(sql, null);
					if (rs != null) {
						if (rs.moveToFirst()) {
							requestSeq = rs.getInt(rs.getColumnIndex("req"));
						}
						rs.close();
					}
				}

				res.close();
			}
			if (data != null) {
				int cacheSeq;
				int order = 0;
				// Each row is upserted into the per-API table and then linked to the request with
				// its position.
				for (int i = 0; i < data.size(); i++) {
					@SuppressWarnings("unchecked")
					Map<String, Object> row = (Map<String, Object>) data.get(i);
					if (i == 0) {
						// The table and its columns are prepared from the first row only. A later
						// row with extra fields is handled by the retry in updateListCacheRow.
						checkTableFieldForApi(api, row, keyField);
						// When keyField differs from the stored one, checkKeyField empties the
						// whole per-API table. That happens before any row of this call is
						// written, so only older rows are lost.
						checkKeyField(api, keyField);
					}
					cacheSeq = updateListCacheRow(row, api, keyField, tick);
					// Checks whether this row is already linked to the request, which keeps a row
					// that appears again, as in increment mode, from getting a second link.
					sql = String.format("select count(*) from cp_list_requestd_det where request_seq=%1$d and cache_seq=%2$d", requestSeq, cacheSeq);
					Cursor rs = getDb().rawQuery(sql, null);
					if (rs != null) {
						// A count query always returns one row, and moveToNext on a fresh cursor
						// moves onto it.
						rs.moveToNext();
						if (rs.getInt(0) == 0) {
							sql = "insert into cp_list_requestd_det (request_seq,cache_seq,list_order) values(?,?,?)";
							Object[] args = new Object[3];
							args[0] = requestSeq;
							args[1] = cacheSeq;
							args[2] = order;
							getDb().execSQL(sql, args);
						}

						rs.close();
						// order advances for every processed row, even one already linked, so
						// list_order follows the row's position in data: the third row gets 2.
						order++;
					}

				}

			}

		} catch (Exception e) {
			// Errors are printed and swallowed. Statements that already ran stay applied, because
			// no transaction is opened here.
			e.printStackTrace();
		} finally {
			mSyncLock.unlock();
		}

	}

	/**
	 * 执行所给List缓存表更新操作
	 * 
	 * @param row
	 *            List中的每条数据
	 * @param api
	 *            业务名
	 * @param keyField
	 *            每条数据的key值字段值
	 * @param tick
	 *            缓存当前时间
	 * @return 更新数据所在缓存行编号，失败时为0
	 */
	private int updateListCacheRow(Map<String, Object> row, Api api, String keyField, long tick) {
		// A SQLiteException, such as one caused by a column the table lacks, makes the method add
		// this row's missing columns and retry once. A second failure returns 0.
		String tableName = tableNameForApi(api);
		int seq;
		try {
			seq = updateListCacheTable(row, tick, tableName, keyField);
		} catch (SQLiteException e) {
			checkTableFieldForApi(api, row, keyField);
			try {
				seq = updateListCacheTable(row, tick, tableName, keyField);
			} catch (Exception e1) {
				e1.printStackTrace();
				seq = 0;
			}
		}

		return seq;
	}

	/**
	 * 执行所给List和所给表数据的缓存更新操作
	 * 
	 * @param row
	 *            List中的每条数据
	 * @param tick
	 *            缓存当前时间
	 * @param tableName
	 *            表名
	 * @param keyField
	 *            每条数据的key值字段值
	 * @return 更新数据所在缓存行编号
	 * @throws SQLiteException
	 *             SQL执行失败时
	 */
	private int updateListCacheTable(Map<String, Object> row, long tick, String tableName, String keyField) throws SQLiteException {
		int seq;
		// The first pass replaces nested Map and List values in the caller's row with prefixed
		// JSON strings, so every value can be bound as a plain SQL argument.
		Set<String> fields = row.keySet();
		Iterator<String> fieldIterator = fields.iterator();
		while (fieldIterator.hasNext()) {
			String field = fieldIterator.next();
			Object val = row.get(field);
			
			// 循环判断列表中每行的每个字段值是否为list或map，是则转为json
			if (val instanceof Map<?, ?>) {
				try {
					@SuppressWarnings("unchecked")
					String rawValue = JSONUtils.map2jsonStr((Map<String, Object>) val);
					rawValue = CACHE_MAP_TRANLATED_SUFFIX + rawValue;
					row.put(field,rawValue);
				} catch (Exception e) {
					// If serialising fails, the toString text is stored without a marker and is
					// read back as a plain string.
					row.put(field,val.toString());
					e.printStackTrace();
				}
			}else if(val instanceof List<?>){
				try {
					String rawValue = JSONUtils.obj2json(val);
					rawValue = CACHE_LIST_TRANLATED_SUFFIX + rawValue;
					row.put(field,rawValue);
				} catch (Exception e) {
					row.put(field,val.toString());
					e.printStackTrace();
				}
			}
		}
		try {
			Cursor res;
			String keyValue = "";
			// With a key field, an existing row with the same entity id and key value is updated
			// in place. Without one, the code always inserts a new row.
			if (!StringUtils.isEmpty(keyField)) {
				// The row must contain keyField, and its value is stored as text in _key.
				keyValue = row.get(keyField).toString();
				String sql = String.format("select _cache_seq from %1$s where _entity_id=%2$d and %3$s='%4$s'", tableName, mEntityId, quoteIdentifier(keyField), escapeSql(keyValue));
				res = getDb().rawQuery(sql, null);
				if (res != null) {
					if (res.moveToFirst()) {
						seq = res.getInt(0);
						// Builds the update from the fixed columns, then one "field"=? for each
						// field. The argument array is filled in the same keySet order, so each
						// placeholder gets the matching value.
						StringBuffer upd = new StringBuffer();
						upd.append(String.format("update %1$s set _member_id='%2$s',_key='%3$s',", tableName, escapeSql(memberId()), escapeSql(keyValue)));
						Object[] o = new Object[row.size()];
						fields = row.keySet();
						int i = 0;
						fieldIterator = fields.iterator();
						while (fieldIterator.hasNext()) {
							String field = fieldIterator.next();
							upd.append(quoteIdentifier(field) + "=?,");
							o[i] = row.get(field);
							i++;
						}
						// _tick is written as a literal, and the update is limited to the single
						// row found by _cache_seq.
						upd.append(String.format("_tick='%1$d' where _cache_seq=%2$d", tick, seq));
						Logger.i(getClass(), upd.toString());
						getDb().execSQL(upd.toString(), o);
						res.close();
						return seq;
					} else {
						res.close();
					}
				}
			}

			// Insert path: keyValue is still "" when there is no key field, so such rows get an
			// empty _key.
			StringBuffer ins = new StringBuffer();
			ins.append(String.format("insert into %1$s (_entity_id,_member_id,_key,", tableName));
			StringBuffer values = new StringBuffer();
			// The values clause starts with the same three fixed columns as the column list. It
			// then gets one ? per field in the same order, and the tick is appended last to match
			// _tick.
			values.append(String.format(" values (%1$d,'%2$s','%3$s',", mEntityId, escapeSql(memberId()), escapeSql(keyValue)));

			Object[] o = new Object[row.size()];
			fields = row.keySet();
			int i = 0;
			fieldIterator = fields.iterator();
			while (fieldIterator.hasNext()) {
				String field = fieldIterator.next();
				ins.append(quoteIdentifier(field) + ",");
				values.append("?,");
				o[i] = row.get(field);
				i++;
			}
			ins.append("_tick)");
			values.append(tick + ")");
			ins.append(values);
			Logger.d(getClass(), ins.toString());
			getDb().execSQL(ins.toString(), o);
			// last_insert_rowid() belongs to the connection, and selecting it from the table
			// returns that same value on every row. After the insert the table has at least one
			// row, so the first row holds the new id.
			res = getDb().rawQuery("select last_insert_rowid() from " + tableName, null);
			if (res != null) {
				if (res.moveToFirst()) {
					// For an INTEGER PRIMARY KEY AUTOINCREMENT column the rowid is the column
					// itself, so this is the new row's _cache_seq.
					seq = res.getInt(0);
					res.close();
				} else {
					res.close();
					Logger.e(getClass(), "no rowid found");
					seq = 0;
				}
			} else {
				seq = 0;
			}

		} catch (SQLiteException e) {
			// SQL errors are rethrown so updateListCacheRow can add columns and retry. Any other
			// error yields 0.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			seq = 0;
		}

		return seq;
	}

	/**
	 * 创建新表语句
	 * 
	 * @param api
	 *            业务名
	 * @param row
	 *            List中的每条数据
	 * @param keyField
	 *            每条数据的key值字段值
	 * @return 新表表名
	 */
	private String cacheTableForApi(Api api, Map<String, Object> row, String keyField) {
		// Creates the table only if it is absent. The fixed underscore columns hold the sequence,
		// entity, member, key, time and tick, and one nullable column per field is added with the
		// type guessDict picks.
		String tableName = tableNameForApi(api);
		// 表不存在时创建新表
		if (!DbManager.instance().existTable(tableName)) {
			Map<String, String> dict = guessDict(row);
			StringBuffer sql = new StringBuffer();
			sql.append(String.format("create table %1$s (_cache_seq INTEGER PRIMARY KEY AUTOINCREMENT ,_entity_id int not null default 0,_member_id int not null default 0,_key varchar not null default 0,_last_update timestamp not null default (datetime('now', 'localtime')),_tick int not null default 0,",tableName));

			Set<String> fields = dict.keySet();
			for (String field : fields) {
				String type = dict.get(field);
				sql.append(String.format(" %1$s %2$s default null,", quoteIdentifier(field), type));
			}

			// Drops the trailing comma left after the last column definition before closing the
			// column list.
			String create = sql.substring(
					0, sql.length() - 1)
					+ ")";
			Logger.d(getClass(), create);
			getDb().execSQL(create);
			// The index covers _entity_id and _key, the two columns the key lookups use.
			String index = "create index if not exists " + tableName + "_key on " + tableName + "(_entity_id,_key)";
			Logger.d(getClass(), index);
			getDb().execSQL(index);
		}

		return tableName;
	}

	/**
	 * 创建新表（表字段根据业务api的List数据判断），或为已有表补充字段
	 * 
	 * @param api
	 *            业务名
	 * @param row
	 *            List中的每条数据
	 * @param keyField
	 *            每条数据的key值字段值
	 * @return 若数据库中存在相应表直接返回表名，若不存在新建返回表名
	 */
	private String checkTableFieldForApi(Api api, Map<String, Object> row, String keyField) {
		// For an existing table, only the columns this row has and the table lacks are added.
		// Existing columns keep their type.
		String tableName = tableNameForApi(api);
		// 不存在表则创建
		if (!DbManager.instance().existTable(tableName)) {
			tableName = cacheTableForApi(api, row, keyField);
		} else {
			// 存在表时根据返回数据添加字段
			Map<String, String> dict = guessDict(row);
			Set<String> keys = dict.keySet();
			for (String field : keys) {
				// The existence check uses the raw field name, while the alter statement uses the
				// quoted form.
				if (!DbManager.existColumn(getDb(), tableName, field)) {
					// 添加表字段
					StringBuffer sql = new StringBuffer();
					sql.append("alter table " + tableName + " add ").append(quoteIdentifier(field) + " ").append(dict.get(field) + " default null");
					Logger.i(getClass(), sql.toString());
					getDb().execSQL(sql.toString());
				}
			}

		}

		return tableName;
	}

	/**
	 * 检查key值字段是否变化，变化时清空缓存表并重建唯一索引
	 * 
	 * @param api
	 *            业务名
	 * @param keyField
	 *            key值字段值
	 */
	private void checkKeyField(Api api, String keyField) {
		// An empty keyField leaves the stored key, the index and the data unchanged.
		if (!StringUtils.isEmpty(keyField)) {
			String oldKey = getKeyField(api);
			// The comparison ignores case, so "Id" against a stored "id" counts as unchanged.
			// getKeyField returns "" when nothing is stored, so the first keyed write always runs
			// this block.
			if (!keyField.equalsIgnoreCase(oldKey)) {
				String tableName = tableNameForApi(api);
				// 若存在旧keyField则删除其索引
				if (!StringUtils.isEmpty(oldKey)) {
					String sql = "drop index " + quoteIdentifier(tableName + "_i_" + oldKey);
					getDb().execSQL(sql);
				}

				// Rows are deleted for every entity, because they were keyed by the old field and
				// could clash with the new unique index.
				String sql = "delete from " + tableName;
				getDb().execSQL(sql);

				// The unique index on (_entity_id, key field) lets only one row per key value
				// exist for each entity.
				sql = "create unique index if not exists " + quoteIdentifier(tableName + "_i_" + keyField) + " on " + tableName + "(_entity_id," + quoteIdentifier(keyField) + " )";
				getDb().execSQL(sql);
                //替换数据
				sql = "replace into cp_req_dict(api_ns,api_name,key_field) values(?,?,?) ";
				Object[] args = new Object[3];
				args[0] = api.ns;
				args[1] = api.name;
				args[2] = keyField;
				getDb().execSQL(sql, args);
			}

		}
	}

	/**
	 * 从数据库中字典表里获取keyField值
	 * 
	 * @param api
	 *            业务名
	 * @return keyField值
	 */
	private String getKeyField(Api api) {
		// Returns the stored key field for this API, or "" when none is stored or there is no
		// cursor.
		String sql = String.format("select key_field from cp_req_dict where api_ns='%1$s' and api_name='%2$s'", escapeSql(api.ns), escapeSql(api.name));
		Cursor res = getDb().rawQuery(sql, null);
		if (res != null) {
			if (res.moveToNext()) {
				String ret = res.getString(0);
				res.close();
				return ret;
			}
			res.close();
		}
		return "";
	}

	/**
	 * 更新List请求的缓存时间
	 * 
	 * @param tick
	 *            缓存当前时间
	 * @param request
	 *            请求参数名
	 */
	public void updateTickforListRequest(long tick, String request) {
		mSyncLock.lock();
		try {
			// Updates the tick of every page stored for the request, not just one (lastSeq, page)
			// entry.
			String sql = "update cp_list_request_mstr set tick=" + tick + " where request='" + escapeSql(request) + "'";
			getDb().execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSyncLock.unlock();
		}
	}

	/**
	 * 更新cp_list_request_mstr表中的过期时间
	 * 
	 * @param expire
	 *            缓存保存时间(秒)
	 * @param api
	 *            业务名
	 */
	public void updateExpireforList(long expire, Api api) {
		updateExpire("cp_list_request_mstr", expire, api);
	}

	/**
	 * 更新detail表中的过期时间
	 * 
	 * @param expire
	 *            缓存保存时间(秒)
	 * @param api
	 *            业务名
	 */
	public void updateExpireforDetail(long expire, Api api) {
		updateExpire("cp_detail_cache", expire, api);
	}

	/**
	 * 根据请求参数条件更新List缓存表中的过期时间
	 * 
	 * @param expire
	 *            缓存保存时间(秒)
	 * @param request
	 *            请求参数名
	 */
	public void updateExpireforListRequest(long expire, String request) {
		updateExpire("cp_list_request_mstr", expire, request);
	}

	/**
	 * 根据请求参数条件更新detail缓存表中的过期时间
	 * 
	 * @param expire
	 *            过期时间(秒)
	 * @param request
	 *            请求参数名
	 */
	public void updateExpireforDetailRequest(long expire, String request) {
		updateExpire("cp_detail_cache", expire, request);
	}

	/**
	 * 更新过期时间
	 * 
	 * @param table
	 *            需要更新的表
	 * @param expire
	 *            过期时间(秒)
	 * @param request
	 *            请求参数名
	 */
	private void updateExpire(String table, long expire, String request) {
		mSyncLock.lock();
		expire = expireTime(expire);
		try {
			// Sets every row for the request to the same new absolute expiry, whatever entity or
			// member wrote it.
			String sql = "update " + table + " set expire=" + expire + " where request='" + escapeSql(request) + "'";
			getDb().execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSyncLock.unlock();
		}
	}

	/**
	 * 更新过期时间
	 * 
	 * @param table
	 *            需要更新的表
	 * @param expire
	 *            过期时间
	 * @param api
	 *            业务名
	 */
	private void updateExpire(String table, long expire, Api api) {
		mSyncLock.lock();
		expire = expireTime(expire);
		try {
			// Applies the new absolute expiry to every row of the API, across all requests and
			// entities.
			String sql = "update " + table + " set expire=" + expire + "  where api_ns='" + escapeSql(api.ns) + "' and api_name='" + escapeSql(api.name) + "'";
			getDb().execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSyncLock.unlock();
		}
	}

	/**
	 * 判断所给detail请求的缓存数据是否存在
	 * 
	 * @param request
	 *            请求参数名
	 * @return 是否存在detail请求缓存数据标识
	 */
	public boolean existDetailRequest(String request) {
		mSyncLock.lock();
		boolean flag = false;
		try {
			// The count is over every entity and member, unlike listCacheField, which filters by
			// member.
			String sql = "select count(*) from cp_detail_cache where request='" + escapeSql(request) + "'";
			Cursor cursor = getDb().rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
					flag = true;
				}
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSyncLock.unlock();
		}
		return flag;
	}

	/**
	 * 判断缓存是否到期
	 * 
	 * @param expire
	 *            过期时间
	 * @return 缓存是否到期标识
	 */
	public boolean isDateExpire(long expire) {
		long now = System.currentTimeMillis() / 1000;
		// Equality counts as expired: expire 1,003,600 read at second 1,003,600 gives true, and a
		// stored 0 is always expired.
		return expire <= now;
	}

	/**
	 * 判断detail请求缓存数据是否过期
	 * 
	 * @param request
	 *            请求参数名
	 * @return 缓存是否过期标识
	 */
	public boolean detailRequestExpired(String request) {
		boolean expired = true;
		// An empty result (no row) or a value that does not parse makes Long.valueOf throw. The
		// catch leaves expired at true, so a missing entry reads as expired.
		String expire = detailCacheField(kNdCacheFieldExpire, request, null, "0");
		if (expire != null) {
			try {
				expired = isDateExpire(Long.valueOf(expire));
			} catch (Exception ex) {
			}
		}
		return expired;
	}

	/**
	 * 获取detail请求的更新时间
	 * 
	 * @param request
	 *            请求参数名
	 * @return 更新时间
	 */
	public String tickForDetailRequest(String request) {
		// Returns "" when the request has no detail entry.
		return detailCacheField(kNdCacheFieldTick, request, null, "0");
	}

	/**
	 * 获取detail请求的缓存数据
	 * 
	 * @param client
	 *            请求参数名
	 * @return detail请求缓存数据
	 */
	public String detailCacheForRequest(String client) {
		// The key "0" passed on by the overload is ignored, because the request branch does not
		// use it.
		return detailCacheField(kNdCacheFieldData, client);
	}

	/**
	 * 获取detail请求的缓存数据
	 * 
	 * @param key
	 *            明细field
	 * @param api
	 *            业务名
	 * @return detail请求缓存数据
	 */
	public String detailCache(String key, Api api) {
		return detailCacheField(kNdCacheFieldData, api, key);
	}

	/**
	 * 获取所给字段的detail请求缓存数据
	 * 
	 * @param field
	 *            字段
	 * @param client
	 *            请求参数名
	 * @return 所给字段的detail请求缓存数据
	 */
	public String detailCacheField(String field, String client) {
		return detailCacheField(field, client, null, "0");
	}

	/**
	 * 获取所给字段的detail请求缓存数据
	 * 
	 * @param field
	 *            字段
	 * @param api
	 *            业务名
	 * @param key
	 *            明细field
	 * @return 所给字段的detail请求缓存数据
	 */
	public String detailCacheField(String field, Api api, String key) {
		return detailCacheField(field, null, api, key);
	}

	/**
	 * 获取所给字段的detail请求缓存数据
	 *
	 * @param field
	 *            字段
	 * @param request
	 *            请求参数名
	 * @param api
	 *            业务名
	 * @param key
	 *            明细field
	 * @return 所给字段的detail请求缓存数据
	 */
	public String detailCacheField(String field, String request, Api api, String key) {
		mSyncLock.lock();
		String result = "";
		try {
			String sql;
			// A non-null request takes precedence. Otherwise api, with ns and name, and key select
			// the row. field is put into the select list as given and read back by that column
			// name.
			if (request != null) {
				sql = "select " + field + " from cp_detail_cache where request='" + escapeSql(request) + "'";
			} else {
				sql = "select " + field + " from cp_detail_cache where api_ns='" + escapeSql(api.ns) + "' and api_name='" + escapeSql(api.name) + "' and key='" + escapeSql(key) + "'";
			}
			Cursor res = getDb().rawQuery(sql, null);
			if (res != null) {
				if (res.moveToFirst()) {
					// Only the first matching row is used; "" is returned when nothing matches or
					// on error.
					result = res.getString(res.getColumnIndex(field));
				}
				res.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSyncLock.unlock();
		}
		return result;
	}

	/**
	 * 判断缓存列表中是否存在List请求的缓存数据
	 * 
	 * @param request
	 *            请求参数名
	 * @param lastSeq
	 *            缓存表中的last_seq字段值
	 * @param page
	 *            List编号
	 * @return 是否存在List请求的缓存数据
	 */
	public boolean existListRequest(String request, String lastSeq, int page) {
		mSyncLock.lock();
		boolean flag = false;
		try {
			// Unlike listCacheField, this check does not filter by member id.
			String sql = "select count(*) from cp_list_request_mstr where request='" + escapeSql(request) + "' and last_seq='" + escapeSql(lastSeq) + "' and page=" + page;
			Cursor res = getDb().rawQuery(sql, null);
			if (res != null) {
				if (res.moveToFirst() && res.getInt(0) > 0) {
					flag = true;
				}
				res.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSyncLock.unlock();
		}
		return flag;
	}

	/**
	 * 判断当前请求缓存列表是否过期
	 * 
	 * @param request
	 *            请求参数名
	 * @return 缓存是否过期标识
	 */
	public boolean listRequestExpired(String request) {
		boolean expired = true;
		// Looks at the request's first entry (lastSeq "", page 0) for the current member. An empty
		// or unparsable value counts as expired.
		String expire = listCacheField(kNdCacheFieldExpire, request, "", 0);
		if (!StringUtils.isEmpty(expire)) {
			try {
				expired = isDateExpire(Long.valueOf(expire));
			} catch (Exception ex) {
			}
		}
		return expired;
	}

	/**
	 * 获取当前请求缓存列表的最新时间
	 * 
	 * @param request
	 *            请求参数名
	 * @return 获取当前请求缓存列表的最新时间
	 */
	public String tickForListRequest(String request) {
		return listCacheField(kNdCacheFieldTick, request, "", 0);
	}

	/**
	 * 获取所给List请求的更新时间
	 *
	 * @param request
	 *            请求参数名
	 * @param lastSeq
	 *            缓存表中的last_seq字段值
	 * @param page
	 *            页码
	 * @return List请求更新时间
	 */
	public String tickForListRequest(String request, String lastSeq, int page) {
		return listCacheField(kNdCacheFieldTick, request, lastSeq, page);
	}

	/**
	 * 获取List请求的全局缓存数据
	 *
	 * @param request
	 *            请求参数名
	 * @param lastSeq
	 *            缓存表中的last_seq字段值
	 * @param page
	 *            List编号
	 * @return List请求的全局缓存数据
	 */
	public Map<String, Object> globalVarForListRequest(String request, String lastSeq, int page) {
		// Returns null when no global JSON is stored. The map includes the _last_seq value written
		// by updateListCache.
		String global = listCacheField(kNdCacheFieldGlobalVar, request, lastSeq, page);
		Map<String, Object> dataMap = null;
		if (!StringUtils.isEmpty(global)) {
			Json2Std json = new Json2Std(global);
			dataMap = json.getDataMap();
		}
		return dataMap;
	}

	/**
	 * 获取缓存表中所给字段的数据
	 * 
	 * @param field
	 *            字段
	 * @param request
	 *            请求参数名
	 * @param lastSeq
	 *            缓存表中的last_seq字段值
	 * @param page
	 *            List编号
	 * @return 所给字段的List请求缓存数据
	 */
	public String listCacheField(String field, String request, String lastSeq, int page) {
		mSyncLock.lock();
		String result = "";
		try {
			// Restricted to the current member's rows, with the member id compared as a quoted
			// text literal.
			String sql = String.format("select %1$s from cp_list_request_mstr where request='%2$s' and last_seq='%3$s' and page=%4$d and _member_id='%5$s'", field, escapeSql(request), escapeSql(lastSeq), page, escapeSql(memberId()));
			Logger.d(getClass(), sql);
			Cursor res = getDb().rawQuery(sql, null);
			if (res != null) {
				if (res.moveToFirst()) {
					result = res.getString(res.getColumnIndex(field));
				}
				res.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSyncLock.unlock();
		}
		return result;
	}

	/**
	 * 获取缓存表中整理后的List缓存列表数据
	 *
	 * @param request
	 *            请求参数名
	 * @param api
	 *            业务名
	 * @param lastSeq
	 *            取下一页时节点值(缓存表中的last_seq字段值)
	 * @param page
	 *            List页码
	 * @param pageSize
	 *            List每页请求的数据数量
	 * @return 拆分后List每页的缓存列表数据
	 */
	public List<Map<String, Object>> arrayOfListRequest(String request, Api api, String lastSeq, int page, int pageSize) {
		mSyncLock.lock();
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		try {
			String sql = String.format("select req from cp_list_request_mstr where request='%1$s' and last_seq='%2$s' and page=%3$d and _member_id='%4$s'", escapeSql(request), escapeSql(lastSeq), page, escapeSql(memberId()));

			int requestSeq;
			Cursor res = getDb().rawQuery(sql, null);
			if (res != null) {
				if (res.moveToFirst()) {
					requestSeq = res.getInt(res.getColumnIndex("req"));
				} else {
					// -1 when no master row matches and 0 when there is no cursor. Either value is
					// used as the request_seq filter in the join below.
					requestSeq = -1;
				}
				res.close();
			} else {
				requestSeq = 0;
			}

			String tableName = tableNameForApi(api);
			if (!existCacheTable(tableName)) {
				return result;
			}

			String sql1;
			if (pageSize != 0) {
				// The offset is page times pageSize: page 2 with size 20 returns positions 40 to
				// 59 by list_order. A pageSize of 0 returns every linked row.
				sql1 = String.format("select %1$s.* from %2$s,cp_list_requestd_det where cache_seq=%3$s._cache_seq and request_seq=%4$d order by list_order limit %5$d offset %6$d", tableName, tableName, tableName, requestSeq, pageSize, page * pageSize);
			} else {
				sql1 = String.format("select %1$s.* from %2$s,cp_list_requestd_det where cache_seq=%3$s._cache_seq and request_seq=%4$d order by list_order ", tableName, tableName, tableName, requestSeq);
			}
			 Logger.d(getClass(),sql1);
			Cursor rs = getDb().rawQuery(sql1, null);
			if (rs != null) {
				if (rs.moveToFirst()) {
					String[] fields = rs.getColumnNames();
					do {
						Map<String, Object> row = new HashMap<String, Object>();
						for (int i = 0; i < fields.length; i++) {
							String name = fields[i];
							// Every column is read as a string, so numbers come back as text. Only
							// values starting with a marker are parsed back into a List or Map.
							String rawValue = rs.getString(rs.getColumnIndex(name));
							Object convertedValue;
							if(rawValue != null && rawValue.startsWith(CACHE_LIST_TRANLATED_SUFFIX) ){
								convertedValue = JSONUtils.json2list( rawValue.substring( CACHE_LIST_TRANLATED_SUFFIX.length() ) );
							}else if(rawValue != null && rawValue.startsWith(CACHE_MAP_TRANLATED_SUFFIX) ){
								convertedValue = JSONUtils.json2map(rawValue.substring(CACHE_MAP_TRANLATED_SUFFIX.length()));
							}else{
								convertedValue = rawValue;
							}
							row.put(name, convertedValue );
						}
						result.add(row);
					} while (rs.moveToNext());
				}
				rs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSyncLock.unlock();
		}
		return result;
	}

	/**
	 * 获取请求的缓存详细数据
	 * 
	 * @param key
	 *            明细field
	 * @param api
	 *            业务名
	 * @return 某条数据的缓存详细数据
	 */
	public Map<String, Object> dataForListRequest(String key, Api api) {
		mSyncLock.lock();
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			String tableName = tableNameForApi(api);
			if (!existCacheTable(tableName)) {
				return result;
			}
			// Matches _key across all entities and returns the first row. Values are raw strings,
			// so marker-prefixed JSON is returned as stored.
			String sql = String.format("select * from %1$s where _key='%2$s'", tableName, escapeSql(key));
			Cursor rs = getDb().rawQuery(sql, null);
			if (rs != null) {
				if (rs.moveToFirst()) {
					String[] fields = rs.getColumnNames();
					for (int i = 0; i < fields.length; i++) {
						String name = fields[i];
						String value = rs.getString(rs.getColumnIndex(name));
						result.put(name, value);
					}
				}
				rs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSyncLock.unlock();
		}
		return result;
	}

	/**
	 * 删除所给业务名的List和Detail缓存
	 * 
	 * @param api
	 *            业务名
	 */
	public void dictExpire(Api api) {
		// Clears detail entries first, then list requests, links and rows for this API and entity.
		deleteDetailCache(api);
		deleteListCache(api);
	}

	/**
	 * 根据请求key删除List缓存数据
	 * 
	 * @param keys
	 *            请求参数key值
	 * @param request
	 *            请求参数名
	 * @param api
	 *            业务名
	 */
	public void deleteListCache(String keys, String request, Api api) {
		mSyncLock.lock();
		try {
			String tableName = tableNameForApi(api);
			if (!existCacheTable(tableName)) {
				return;
			}
			// keys goes into the IN list verbatim, so the caller passes ready SQL literals such as
			// 'a','b'. Links are removed before rows because the subquery still needs the rows.
			// The request subquery uses =, so only one master row's links are removed.
			String sql = String.format("delete from cp_list_requestd_det where request_seq=(select req from cp_list_request_mstr where request='%1$s') and cache_seq in ( select _cache_seq from %2$s where _entity_id=%3$d and _key in (%4$s) )", escapeSql(request), tableName, mEntityId, keys);
			getDb().execSQL(sql);
			sql = String.format("delete from %1$s where _entity_id=%2$d and _key in (%3$s) ", tableName, mEntityId, keys);
			getDb().execSQL(sql);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSyncLock.unlock();
		}
	}

	/**
	 * 根据请求参数删除List请求缓存记录
	 * 
	 * @param request
	 *            请求参数名
	 */
	public void deleteListCacheWithRequest(String request) {
		// Takes no lock itself; updateListCache calls it while holding the lock. Links are deleted
		// before master rows because the subquery reads the master table.
		String sql = String.format(
				"delete from cp_list_requestd_det where request_seq in (select req from cp_list_request_mstr where request='%1$s')", escapeSql(request));
		Logger.d(getClass(), "delete expire list cache : " + sql);
		getDb().execSQL(sql);
		sql = String.format("delete from cp_list_request_mstr where request='%1$s'", escapeSql(request));
		Logger.d(getClass(), "delete expire list cache : " + sql);
		getDb().execSQL(sql);
	}

	/**
	 * 根据业务名删除列表缓存，缓存表为空时删除缓存表
	 * 
	 * @param api
	 *            业务名
	 */
	public void deleteListCache(Api api) {
		mSyncLock.lock();
		try {
			String sql = String.format("delete from cp_list_requestd_det where request_seq in (select req from cp_list_request_mstr where entity_id=%1$d and api_ns='%2$s' and api_name='%3$s')", mEntityId, escapeSql(api.ns), escapeSql(api.name));
			getDb().execSQL(sql);
			sql = String.format("delete from cp_list_request_mstr where entity_id=%1$d and api_ns='%2$s' and api_name='%3$s'", mEntityId, escapeSql(api.ns), escapeSql(api.name));
			getDb().execSQL(sql);
			// cp_list_cache is cleared for this API and entity too.
			sql = String.format("delete from cp_list_cache where entity_id=%1$d and api_ns='%2$s' and api_name='%3$s'", mEntityId, escapeSql(api.ns), escapeSql(api.name));
			getDb().execSQL(sql);

			String tableName = tableNameForApi(api);
			if (existCacheTable(tableName)) {
				// Only this entity's rows are deleted. The table is dropped only when no other
				// entity still has rows in it.
				sql = String.format("delete from %1$s where _entity_id=%2$d ", tableName, mEntityId);
				getDb().execSQL(sql);
				sql = String.format("select count(*) from %1$s ", tableName);
				Cursor res = getDb().rawQuery(sql, null);
				if (res != null) {
					res.moveToFirst();
					if (res.getInt(0) == 0) {
						sql = String.format("drop table if exists %1$s ", tableName);
						getDb().execSQL(sql);
					}
					res.close();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSyncLock.unlock();
		}
	}

	/**
	 * 根据业务名删除detail缓存
	 * 
	 * @param api
	 *            业务名
	 */
	public void deleteDetailCache(Api api) {
		mSyncLock.lock();
		try {
			String sql = String
					.format("delete from cp_detail_cache where entity_id=%1$d and api_ns='%2$s' and api_name='%3$s'", mEntityId, escapeSql(api.ns), escapeSql(api.name));
			getDb().execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSyncLock.unlock();
		}
	}

	/**
	 * 删除未使用List缓存表
	 * 
	 * @param api
	 *            业务名
	 * @param entityId
	 *            缓存实体ID
	 */
	private void deleteUnUsedListCache(Api api, int entityId) {
		// Deletes this entity's rows that no request of the same API and entity links to any more.
		String tableName = tableNameForApi(api);
		if (existCacheTable(tableName)) {
			String sql = String
					.format("delete from %1$s where _entity_id=%2$d and _cache_seq not in (select cache_seq from cp_list_requestd_det,cp_list_request_mstr where entity_id=%3$d and request_seq=cp_list_request_mstr.req and api_ns='%4$s' and api_name='%5$s')",
							tableName, entityId, entityId, escapeSql(api.ns), escapeSql(api.name));
			getDb().execSQL(sql);
		}
	}

	/**
	 * 删除过期超过一个月的List缓存
	 */
	public void deleteExpiredTempCache() {
		mSyncLock.lock();
		long now = System.currentTimeMillis() / 1000;
		try {
			// 删除一个月前的过期List缓存
			long expire = now - 2592000;
			String sql = "select req,entity_id, api_ns, api_name from cp_list_request_mstr where expire<" + expire;
			Cursor rs = getDb().rawQuery(sql, null);
			// One Api object is reused for every expired request; its fields are overwritten on
			// each row.
			Api theApi = new Api();
			if (rs != null) {
				while (rs.moveToNext()) {
					int req = rs.getInt(rs.getColumnIndex("req"));
					int entityId = rs.getInt(rs.getColumnIndex("entity_id"));
					theApi.ns = rs.getString(rs.getColumnIndex("api_ns"));
					theApi.name = rs.getString(rs.getColumnIndex("api_name"));
					sql = String.format("delete from cp_list_requestd_det where request_seq=%1$d", req);
					getDb().execSQL(sql);
					sql = String.format("delete from cp_list_request_mstr where req=%1$d", req);
					getDb().execSQL(sql);
					// After the request's links and master row are gone, rows that no other
					// request links are removed from the per-API table.
					deleteUnUsedListCache(theApi, entityId);
				}
				rs.close();
				sql = "delete from cp_detail_cache where expire<" + expire;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSyncLock.unlock();
		}

	}

	/**
	 * 获取缓存表名称
	 * 
	 * @param api
	 *            业务名
	 * @return 缓存表名称
	 */
	public String tableNameForApi(Api api) {
		// Plain concatenation, e.g. ns "im" and name "msg" give cache_im_msg. The name goes into
		// SQL unquoted, so ns and name must form a valid identifier.
		return "cache_" + api.ns + "_" + api.name;
	}

	/**
	 * 判断是否存在所给缓存表
	 * 
	 * @param tableName
	 *            表名
	 * @return 是否存在所给缓存表
	 */
	public boolean existCacheTable(String tableName) {
		// Delegates to DbManager, so the result reflects the current database and not a cached
		// flag.
		return DbManager.instance().existTable(tableName);
	}

	/**
	 * 判断是否存在所给业务名的缓存表
	 * 
	 * @param api
	 *            业务名
	 * @return 是否存在所给业务名的缓存表
	 */
	public boolean existCacheTable(Api api) {
		String tableName = tableNameForApi(api);
		return DbManager.instance().existTable(tableName);
	}

	/**
	 * 获取所给map中的字段名和相应的字段类型
	 * 
	 * @param row
	 *            List返回数据
	 * @return 字段名和相应的字段类型
	 */
	public Map<String, String> guessDict(Map<String, Object> row) {
		// Only Integer and Double are recognised. Long, Float, Boolean, String, null and the JSON
		// strings all become varchar; e.g. {id:5, score:1.5, name:"x"} gives int, double and
		// varchar.
		Map<String, String> dict = new HashMap<String, String>();
		Set<String> keys = row.keySet();
		for (String key : keys) {
			Object val = row.get(key);
			if (val instanceof Integer) {
				dict.put(key, "int");
			} else if (val instanceof Double) {
				dict.put(key, "double");
			} else {
				dict.put(key, "varchar");
			}
		}
		return dict;
	}

	/**
	 * 所给条件下的分页List数据（不限制成员）
	 * 
	 * @param wc
	 *            列表其他条件
	 * @param api
	 *            业务名
	 * @param page
	 *            页码
	 * @param pageSize
	 *            每页条数
	 * @return 列表数据
	 */
	public List<Map<String, Object>> listResultWithCondition(String wc, Api api, int page, int pageSize) {
		// Passes memberRestrict as false, so rows of every member are listed.
		return listResultWithCondition(wc, api, false, page, pageSize);
	}

	/**
	 * 获取列表总条数
	 * 
	 * @param wc
	 *            列表条件
	 * @param api
	 *            业务名
	 * @param memberRestrict
	 *            是否只统计当前成员(或_member_id为0)的数据
	 * @return 列表总条数
	 */
	public int listResultCountWithCondition(String wc, Api api, boolean memberRestrict) {
		int ret = 0;
		try {
			if (StringUtils.isEmpty(wc)) {
				// wc is raw SQL, so it must be a valid condition; an empty one becomes 1=1 so the
				// where clause is still complete.
				wc = " 1=1 ";
			}
			String memberWc = "";
			if (memberRestrict) {
				// For member 42 this produces " _member_id in (42,0) and ", which keeps rows
				// written for member 0 as well. The id is inserted unquoted here.
				memberWc = String.format(" _member_id in (%1$s,0) and ", memberId());
			}
			String tableName = tableNameForApi(api);
			if (!existCacheTable(tableName)) {
				// Returns 0 when the table is missing, when there is no cursor, or on any error.
				// Unlike the list variant, no lock is taken.
				return 0;
			}
			String sql = String.format("select count(*) from %1$s where %2$s %3$s ", tableName, memberWc, wc);
			Logger.i(getClass(), sql);
			Cursor rs = getDb().rawQuery(sql, null);
			if (rs != null) {
				rs.moveToNext();
				ret = rs.getInt(0);
				rs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 当前成员所给条件下显示分页List条数
	 * 
	 * @param wc
	 *            列表条件，如 opt_id=1
	 * @param memberRestrict
	 *            是否只取当前成员(或_member_id为0)的数据
	 * @param api
	 *            业务名
	 * @param page
	 *            传入对应页码
	 * @param pageSize
	 *            传入每页显示条数
	 * @return 分页后List数据
	 */
	public List<Map<String, Object>> listResultWithCondition(String wc, Api api, boolean memberRestrict, int page, int pageSize) {
		mSyncLock.lock();
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		try {
			if (StringUtils.isEmpty(wc)) {
				wc = " 1=1 ";
			}
			String memberWc = "";
			if (memberRestrict) {
				memberWc = String.format(" _member_id in (%1$s,0) and ", memberId());
			}
			String tableName = tableNameForApi(api);
			if (!existCacheTable(tableName)) {
				return result;
			}
			// The query has no order by, so row order is whatever SQLite returns. The offset is
			// page times pageSize, as in arrayOfListRequest.
			String sql = String.format("select * from %1$s where %2$s %3$s limit %4$d offset %5$d ", tableName, memberWc, wc, pageSize, page * pageSize);

			// pageSize 0 replaces the paged query with one that returns every matching row.
			if (pageSize == 0) {
				sql = String.format("select * from %1$s where  %2$s %3$s", tableName, memberWc, wc);
			}
			Logger.i(getClass(), sql);
			Cursor rs = getDb().rawQuery(sql, null);
			if (rs != null) {
				if (rs.moveToFirst()) {
					String[] fields = rs.getColumnNames();
					do {
						Map<String, Object> row = new HashMap<String, Object>();
						for (int i = 0; i < fields.length; i++) {
							String name = fields[i];
							// Stored values are decoded the same way as in arrayOfListRequest:
							// marker-prefixed JSON becomes a List or Map, and everything else
							// stays a string.
							String rawValue = rs.getString(rs.getColumnIndex(name));
							Object convertedValue;
							if(rawValue != null && rawValue.startsWith(CACHE_LIST_TRANLATED_SUFFIX) ){
								convertedValue = JSONUtils.json2list( rawValue.substring( CACHE_LIST_TRANLATED_SUFFIX.length() ) );
							}else if(rawValue != null && rawValue.startsWith(CACHE_MAP_TRANLATED_SUFFIX) ){
								convertedValue = JSONUtils.json2map(rawValue.substring(CACHE_MAP_TRANLATED_SUFFIX.length()));
							}else{
								convertedValue = rawValue;
							}
							row.put(name, convertedValue );
						}
						result.add(row);
					} while (rs.moveToNext());
				}
				rs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSyncLock.unlock();
		}

		return result;
	}

	/**
	 * 获取当前成员Id
	 * 
	 * @return 当前成员Id
	 */
	private String memberId() {
		// Returns the current member id from MemberWrapper; writes store it, and the list reads
		// filter by it.
		return MemberWrapper.instance().getId();
	}

	/**
	 * 过期缓存接口设计,将所给Api对应缓存列表和详细修改过期
	 * 
	 * @param api
	 *            业务名
	 */
	public void setExpireForApi(Api api) {
		mSyncLock.lock();
		try {
			// Setting expire to 0 keeps the data but makes isDateExpire report every entry of this
			// API as expired, for all entities.
			String sql = "update cp_list_request_mstr set expire=0 where api_ns=? and api_name=?";
			Object[] args = new Object[2];
			args[0] = api.ns;
			args[1] = api.name;
			getDb().execSQL(sql, args);

			sql = "update cp_detail_cache set expire=0 where api_ns=? and api_name=?";
			getDb().execSQL(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSyncLock.unlock();
		}
	}

	/**
	 * 删除所给apiNs的相关缓存
	 * 
	 * @param apiNs
	 *            业务名
	 */
	public void deleteCacheForApiNs(String apiNs) {
		mSyncLock.lock();
		try {
			// Runs a delete by api_ns against each of the three shared tables in turn. The per-API
			// cache tables are left as they are.
			deleteCacheForApiNs("cp_list_request_mstr", apiNs);
			deleteCacheForApiNs("cp_list_requestd_det", apiNs);
			deleteCacheForApiNs("cp_detail_cache", apiNs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSyncLock.unlock();
		}
	}

	/**
	 * 删除所给apiNs相关表的缓存
	 * 
	 * @param tableName
	 *            表名
	 * @param apiNs
	 *            业务名
	 */
	private void deleteCacheForApiNs(String tableName, String apiNs) {
		// Deletes every row whose api_ns equals the value, across all API names and entities.
		String sql = "delete from " + tableName + " where api_ns='" + escapeSql(apiNs) + "'";
		getDb().execSQL(sql);
	}

	/**
	 * 添加数据更新通知接口
	 * 
	 * @param api
	 *            业务名
	 * @param param
	 *            请求参数
	 */
	public void addInformWithApiNs(Api api, String param) {
		mSyncLock.lock();
		try {
			// Acts as an upsert: an existing row for (ns, name) has its param replaced, otherwise
			// a row is inserted, so each API keeps at most one notice written here.
			Cursor res = getDb().rawQuery("select count(*) from cp_inform where api_ns='" + escapeSql(api.ns) + "' and api_name='" + escapeSql(api.name) + "'", null);
			if (res != null) {
				if (res.moveToFirst() && res.getInt(0) > 0) {
					String sql = "update cp_inform set param=? where api_ns=? and api_name=?";
					Object[] args = new Object[3];
					args[0] = param;
					args[1] = api.ns;
					args[2] = api.name;
					Logger.d(getClass(), "update:" + sql);
					getDb().execSQL(sql, args);
				} else {
					String sql = "insert into cp_inform(api_ns,api_name,param) values(?,?,?)";
					Object[] args = new Object[3];
					args[0] = api.ns;
					args[1] = api.name;
					args[2] = param;
					Logger.d(getClass(), "insert:" + sql);
					getDb().execSQL(sql, args);
				}

				res.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSyncLock.unlock();
		}
	}

	/**
	 * 删除数据更新通知接口
	 * 
	 * @param api
	 *            业务名
	 */
	public void deleteInformWithApiNs(Api api) {
		mSyncLock.lock();
		try {
			// Removes every notice stored for this API's ns and name.
			String sql = "delete from cp_inform where api_ns=? and api_name=?";
			Logger.d(getClass(), "delete:" + sql);
			Object[] args = new Object[2];
			args[0] = api.ns;
			args[1] = api.name;
			getDb().execSQL(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSyncLock.unlock();
		}
	}

	/**
	 * 需要通知数据更新的接口列表
	 * 
	 * @return 所有需要通知数据更新的接口
	 */
	public List<Map<String, Object>> informList() {
		mSyncLock.lock();
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		try {
			String sql = "select * from cp_inform ";
			Cursor rs = getDb().rawQuery(sql, null);
			if (rs != null) {
				if (rs.moveToFirst()) {
					do {
						Map<String, Object> tmp = new HashMap<String, Object>();
						tmp.put("api_ns", rs.getString(rs.getColumnIndex("api_ns")));
						tmp.put("api_name", rs.getString(rs.getColumnIndex("api_name")));
						// The param column is returned under the key api_param, beside api_ns and
						// api_name.
						tmp.put("api_param", rs.getString(rs.getColumnIndex("param")));
						result.add(tmp);

					} while (rs.moveToNext());
				}
				rs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSyncLock.unlock();
		}
		return result;

	}

}
