/*
 * Base for data sources that keeps binding parameters, alias and action-field maps, paging
 * settings and JS convert settings, and merges fetched pages into one aggregate result. A subclass
 * builds a page in mResult and passes it to addToAllResult. On the first call that method creates
 * mAllResult, then appends the page's items and copies its paging flags. result() then hands back
 * the aggregate. bindArgument and applyParam fill a map of "${name}" keys, and bindData rewrites
 * placeholders inside strings of the raw definition map in place. reset clears the page number and
 * both results, so the next fetch starts a new aggregate.
 */
package com.nd.smartcan.datalayer;

import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;
import com.nd.utilities.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数据源基类
 */
public abstract class DataSourceBase implements IDataSource
{
	/**
	 * Keys take the form "${name}", as built by bindArgument. The map is created on the first
	 * bind.
	 */
	protected Map<String, Object> mBindParam;
	protected Map<String, String> mAlias;
	protected Map<String, String> mActionField;
	/**
	 * Definition tree stored by setRawDefine. bindData replaces string leaves in this same map, so
	 * callers holding it see the edits.
	 */
	protected Map<String, Object> mRawDefine;

	/**
	 * -1 means no page has been fetched yet. reset puts it back to -1.
	 */
	protected int mPage = -1;
	protected int mPageSize = 100;
	/**
	 * Holds the most recent page only, while mAllResult gathers every page passed through
	 * addToAllResult.
	 */
	protected IDataResult mResult;
	protected IDataResult mAllResult;
	private IDataResult mListMapResult;
    protected boolean mHaveNextPage;
	protected boolean mHasNextSource = false;
	protected Object mJsContext = null;
	protected String mJsConvertFile = null;

	@Override
	public void setPageSize(int pagesize) {
		mPageSize = pagesize;
	}

	public int getPageSize() {
		return mPageSize;
	}
	
	public int getPage() {
		return mPage;
	}
	
	public void setAlias(Map<String, String> alias) {
		mAlias = alias;
	}
	
	public void setActionField(Map<String, String> actionField) {
		mActionField = actionField;
	}
	
	
	/* (non-Javadoc)
	 * @see com.nd.smartcan.datalayer.interfaces.IDataSource#result()
	 */
	@Override
	synchronized public IDataResult result() {
		// Once any page has been merged, the aggregate is returned. Otherwise the fallback result
		// gets the current JS convert settings on every call before it is returned.
		if (mAllResult != null) {
			return mAllResult;
		} else {
			if (mListMapResult != null) {
				mListMapResult.setJsConvertFile(mJsConvertFile);
				if (mJsContext != null) {
					mListMapResult.setJsContext(mJsContext);
				}
			}
			return mListMapResult;
		}
	}

    /* (non-Javadoc)
     * @see com.nd.smartcan.datalayer.interfaces.IDataSource#allResult()
     */
    @Override
    public IDataResult allResult() {
        return mAllResult;
    }
    
	/**
	 * Wraps each map once and adds the same MapObject to both the current page and the aggregate.
	 * Both results must already exist before this is called.
	 */
	public void addResult(List<Map<String, Object>> res) {
		for (Map<String, Object> theMap : res) {
			MapObject theObj = new MapObject(theMap);
			mResult.addItem(theObj);
			mAllResult.addItem(theObj);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.nd.smartcan.datalayer.interfaces.IDataSource#addToAllResult(com.nd.smartcan.datalayer.interfaces.IDataResult)
	 */
	@Override
	public void addToAllResult(IDataResult iDataResult) {
		
		// The aggregate is created by reflection from the runtime class of the first result passed
		// in, so that class needs an accessible no-argument constructor.
		if (mAllResult == null) {
			try {
				mAllResult = iDataResult.getClass().newInstance();
			} catch (InstantiationException e) {
				Logger.e(getClass(), "Invalid result class");
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				Logger.e(getClass(), "Invalid result class");
				e.printStackTrace();
			}
		}
		// Items are appended, but the values set below are overwritten on every call. The
		// aggregate therefore reports the total, page and flags of the most recently added result,
		// while the page size comes from this source rather than from the result.
		mAllResult.addResult(iDataResult.allItems());

		mAllResult.setTotal(iDataResult.total());
		
        mAllResult.setPage(iDataResult.getPage());

        mAllResult.setPageSize(mPageSize);
		mAllResult.setHasNextSource(iDataResult.hasNextSource());
		mAllResult.setCanLoadMoreInCurrentDs(iDataResult.canLoadMoreInCurrentDs());
		
		mAllResult.setAlias(mAlias);
		mAllResult.setActionField(mActionField);
		
		mAllResult.setJsConvertFile(mJsConvertFile);
		
        mAllResult.setGlobal(iDataResult.getGlobal());
        if (mJsContext != null) {
            mAllResult.setJsContext(mJsContext);
        }
	}
	
	protected void clearAllResult() {
		mAllResult = null;
	}

	@Override
	public void bindArgument(String arg, Object value) {
		if (mBindParam == null) {
			mBindParam = new HashMap<String, Object>();
		}
		// Example: bindArgument("uid", 7) stores the key "${uid}" mapped to 7. Binding the same
		// name again replaces the value.
		mBindParam.put(String.format("${%1$s}", arg), value);
	}

	
	@Override
	public boolean hasRefreshResult() {
		return false;
	}
	
	@Override
	public void useRefreshResult() {
	}

	@Override
	public boolean cacheExpire() {
		return false;
	}
	
	@Override
	public void cancel() {
	}
	
	@Override
	public void reset() {
		mPage = -1;
		mResult = null;
		mAllResult = null;
	}
	
	@Override
	public void setJsConvertorFile(String jsfile) {
		mJsConvertFile = jsfile;
	}

	@Override
	public void setJsContext(Object context) {
		mJsContext = context;
	}


	@Override
	public void bindData(Map<String, String> dataMap, String... params) {
		if (params == null || dataMap == null) {
			return ;
		}
		// Matches placeholders such as ${uid}. Only word characters are allowed inside the braces,
		// and group 1 is the bare name.
		String regEx = "\\$\\{(\\w+)\\}";
		Pattern p = Pattern.compile(regEx);
		for ( String param : params ) {
			// A param such as "api.url" is followed as mRawDefine.get("api").get("url"). parent
			// and lastKey track the map that holds the final value.
			String[] keys = param.split("\\.");
			Object o = mRawDefine;
			Map<String,Object> parent = null;
			String lastKey = null;
			for (String key:keys) {
				if (o == null) {
					break;
				}
				if (o instanceof Map) {
					parent = (Map<String,Object>)o;
					lastKey = key;
					o = parent.get(key);
				} else  {
					// A non-map value in the middle of the path ends the walk with null, so
					// nothing is written for that param.
					o = null;
				}
			}
			if ((o instanceof String)) {
				Matcher m = p.matcher((String) o);
				String s = (String) o;
				// Example: "/users/${uid}" with dataMap {uid:"7"} becomes "/users/7". A
				// placeholder whose name is not in dataMap is left as written.
				while (m.find()) {
					String toReplaceString =  m.group(1);
					String value = dataMap.get(m.group(1));
					if (value != null) {
						s = s.replace("${" + toReplaceString + "}", value);
					}
				}
				// The rewritten string replaces the original in the parent map, so the
				// placeholders are gone for any later bindData call.
				parent.put(lastKey, s);
			}
		}
	}

	@Override
	public void setRawDefine(Map<String, Object> ds) {
		mRawDefine = ds;
	}
	
	/* (non-Javadoc)
	 * @see com.nd.smartcan.datalayer.interfaces.IDataSource#applyParam(java.util.Map)
	 */
	@Override
	public void applyParam(Map<String, Object> param) {
		// A null map is ignored. Each entry goes through bindArgument, so {"uid":7} becomes
		// "${uid}" mapped to 7.
		if (param != null) {
			Set<String> keySet = param.keySet();
			for (String key : keySet) {
				bindArgument(key, param.get(key));
			}
		}
	}
	
}
