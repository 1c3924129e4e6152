/*
 * Serves rows from a local SQLite query as paged results. Each retrieval advances the inherited
 * page counter, runs a count query and a LIMIT/OFFSET query built from the same SQL template, and
 * fills a ListMapResult with total, page, size and a more-rows flag before adding it to the
 * accumulated results. replaceArgument turns the template into SQL by plain text substitution of
 * bind values and then resolves <delif:...> markers. The page counter, page size, bind map, alias
 * and current result are inherited fields shared by the synchronous and asynchronous paths. The
 * boolean-argument paging methods are stubs.
 */
package com.nd.smartcan.datalayer.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.smartcan.datalayer.DataSourceBase;
import com.nd.smartcan.datalayer.ListMapResult;
import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;
import com.nd.smartcan.datalayer.manager.SdkManager;
import com.nd.utilities.language.JSONUtils;
import com.nd.utilities.logger.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
  * <p>Title: DbDataSource</p>
  * <p>Description: localCache 数据源</p>
  */
public class DbDataSource
extends DataSourceBase
{
	private String mKeyField;
	/**
	 * Defaults to the shared DbManager database; the two-argument constructor overwrites it.
	 */
	private SQLiteDatabase mDb = DbManager.instance().getDb();
	/**
	 * SQL template that may hold bind keys and <delif:...> markers; it is re-resolved on every
	 * query, so bind changes take effect on the next page.
	 */
	private String mSql;

	public DbDataSource(String sql){
		super();
		mKeyField = "key";
		mSql = sql;
	}
	
	public DbDataSource(String sql, SQLiteDatabase db){
		super();
		mKeyField = "key";
		mSql = sql;
		mDb = db;
	}
	
	public void setKeyField(String field){
		mKeyField = field;
	}

	/**
	  * <p>Description: replace bind arguments from map</p>
	  * @param bindParam
	  * @param src
	  */
	public static String replaceArgument(Map<String, Object> bindParam, String src){
		if(bindParam != null){
			String sql = src;
			Set<String> set = bindParam.keySet();
			Iterator<String> keys = set.iterator();
			while(keys.hasNext()){
				String key = keys.next();

				String repStr = "";
				Object val = bindParam.get(key);
				if(val instanceof Number){
					repStr = ((Number)val).toString();
				}
				else if(val instanceof String){
					repStr = (String)val;
				}
				else if(val instanceof Map){
					try {
						repStr = JSONUtils.map2jsonStr((Map<String, ? extends Object>)val);
					} catch (Exception e) {
						Logger.e(DbDataSource.class, "convert bind map value to string failed for " + key);
						e.printStackTrace();
					}
				}
				else if(val instanceof List){
					try {
						repStr = JSONUtils.list2jsonStr((List<? extends Object>)val);
					} catch (Exception e) {
						Logger.e(DbDataSource.class, "convert bind list value to string failed for " + key);
						e.printStackTrace();
					}
				}
				else{
					Logger.e(DbDataSource.class, "unsupport bind value type for "+ key + " :");
				}

				// String.replace swaps every occurrence of the key, not only the first.
				sql = sql.replace(key, repStr);
			}

			//****************** support <delif:idmatch 1=1 /> **********************
			String regEx="<delif:([^ \\/]*) +([^\\/]*)\\/>";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(sql);
			while(m.find()){
				String srcStr = m.group();
				String delif = m.group(1);
				String wc = m.group(2);
				int idx = delif.indexOf("=");
				// A marker with no '=' in its first part stays in the SQL untouched. The replace
				// removes every identical copy of a marker at once.
				if(idx != -1){
					String left = delif.substring(0, idx);
					String right = delif.substring(idx+1);
					if(left.equalsIgnoreCase(right)){		//删除此过滤字段
						sql = sql.replace(srcStr, " 1=1 ");
					}
					else{
						sql = sql.replace(srcStr, wc);
					}
				}
			}
			//****************** END support <delif:idmatch 1=1 /> **********************
			Logger.d(DbDataSource.class, "after replace:" + sql);

			return sql;
		}
		return src;
	}

	@Override
	public void nextPageWithCompletion(IDataSource.IDataSourceComplete completion){

		// The counter is advanced before querying, so the query uses the incremented page: with
		// size 20 and mPage now 2 the offset is 40. The callback runs synchronously on the
		// caller's thread.
		mPage++;

		int tmp_Page = mPage;
		int tmp_PageSize = mPageSize;

		//total
		int total = getTotalCount();
		//next page
		mResult = nextPage(mPage);
		//set result total
		mResult.setTotal(total);
		mResult.setPage(tmp_Page);
		mResult.setPageSize(tmp_PageSize);
		mResult.setHasNextSource(false);
		mResult.setAlias(this.mAlias);
		mResult.setActionField(mActionField);
		// More rows remain when the total exceeds the rows through this page: total 45, size 20,
		// page 1 needs more than 40, so true; page 2 needs more than 60, so false.
		if(total > (tmp_Page + 1) * tmp_PageSize){
			mResult.setCanLoadMoreInCurrentDs(true);
		}
		else{
			mResult.setCanLoadMoreInCurrentDs(false);
		}

		//加入结果集
		this.addToAllResult(mResult);

		if(completion != null){
			completion.completion(this);
		}
	}

	@Override
	public boolean hasRefreshResult(){
		return false;
	}

	/**
	 * Same sequence as nextPageWithCompletion, returning the result instead of calling back;
	 * isEnsure is not read.
	 */
	@Override
	public IDataResult retrieveData(boolean isEnsure) throws SdkException{

		mPage++;

		int tmp_Page = mPage;
		int tmp_PageSize = mPageSize;

		//total
		int total = getTotalCount();
		//next page
		mResult = nextPage(mPage);
		//set result total
		mResult.setTotal(total);
		mResult.setPage(tmp_Page);
		mResult.setPageSize(tmp_PageSize);
		mResult.setHasNextSource(false);
		mResult.setAlias(this.mAlias);
		mResult.setActionField(mActionField);
		// With a page size of 0 the right side is 0, so any positive total sets the flag even
		// though nextPage returned every row.
		if(total > (tmp_Page + 1) * tmp_PageSize){
			mResult.setCanLoadMoreInCurrentDs(true);
		}
		else{
			mResult.setCanLoadMoreInCurrentDs(false);
		}

		//加入结果集
		this.addToAllResult(mResult);

		return mResult;
	}

	/**
	 * Pages are zero-based: offset is size times page, so with size 20 page 0 reads rows 0 to 19.
	 * A size of zero or less adds no limit and returns every row. The cursor goes to
	 * makeListResult and is not closed here.
	 */
	protected ListMapResult nextPage(int page){
		String sql = replaceArgument(mBindParam, mSql);
		if(mPageSize > 0){
			sql = sql + String.format(" limit %1$d offset %2$d",mPageSize, mPageSize * page);
		}
		Log.d("frame",sql);
		
		Cursor result = mDb.rawQuery(sql, null);

		return SdkManager.sharedManager().DataSourceFactory().makeListResult(result);
	}
	
	/**
	 * Keeps the SQL from the first whitespace-delimited 'from' up to the last lowercase 'order by'
	 * and prefixes 'select count(*) ': 'select a from t where x=1 order by a' becomes 'select
	 * count(*)  from t where x=1 '. The 'from' search ignores case but the 'order by' search does
	 * not. If no such 'from' exists, idx_from is -1 and substring throws.
	 */
	private int getTotalCount(){
		String sql = replaceArgument(mBindParam, mSql);
		Matcher m_from = Pattern.compile("\\sfrom\\s", Pattern.CASE_INSENSITIVE).matcher(sql);
		int idx_from = m_from.find() ? m_from.start() : -1;
		int idx_order = sql.lastIndexOf("order by");
		String frm ;
		if(idx_order == -1) frm = sql.substring(idx_from);
		else frm = sql.substring(idx_from, idx_order);
		String cnt_sql = "select count(*) " + frm;

		int total = 0;
		Cursor c = mDb.rawQuery(cnt_sql, null);
		if(c != null){
			// A null or empty cursor leaves the total at 0.
			if(c.moveToNext()){
				total = c.getInt(0);
			}
			c.close();
		}

		return total;
	}
	
	@Override
	public void retrieveDataAsync(final IDataSource.IDataSourceRetrieveListener listener, boolean isEnsure){
		
		//prepare retrieve
		mPage++;

		final int tmp_Page = mPage;
		final int tmp_PageSize = mPageSize;
		
		new Thread() {
			@Override
			public void run() {
				//total
				int total = getTotalCount();
				//next page
				mResult = nextPage(mPage);
				//set result total
				mResult.setTotal(total);
				mResult.setPage(tmp_Page);
				mResult.setPageSize(tmp_PageSize);
				mResult.setHasNextSource(false);
				mResult.setAlias(mAlias);
				mResult.setActionField(mActionField);
				if(total > (tmp_Page + 1) * tmp_PageSize){
					mResult.setCanLoadMoreInCurrentDs(true);
				}
				else{
					mResult.setCanLoadMoreInCurrentDs(false);
				}

				//加入结果集
				addToAllResult(mResult);
				
				// onCacheDataRetrieve comes first, with false and a null last argument, then done.
				listener.onCacheDataRetrieve(DbDataSource.this, mResult, false, null);

				listener.done(DbDataSource.this);
			}
		}.start();
	}

	/**
	 * This method returns null, nextPageAsync does nothing and haveNextPage reports false.
	 */
	@Override
	public IDataResult nextPage(boolean isEnsure) throws SdkException {
		// not support
		return null;
	}

	@Override
	public void nextPageAsync(IDataSource.IDataSourceRetrieveListener listener) {
		// not support

	}

	@Override
	public boolean haveNextPage() {
		// not support
		return false;
	}

}
