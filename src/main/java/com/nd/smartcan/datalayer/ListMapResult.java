/*
 * In-memory list result read like a cursor: the pointer starts before the first row, next() steps
 * forward, and the field getters read the row under the pointer after mapping the requested name
 * through the alias map. It also carries paging state that canLoadMore combines: page, page size,
 * total, the next-source flag and the current-source load-more flag. The pointer row or any index
 * can be wrapped into a one-record ListMapDataSource or DataLayerBase. Data sources fill these
 * results and merge them through DataSourceBase.addToAllResult.
 */
package com.nd.smartcan.datalayer;

import android.database.Cursor;

import com.nd.smartcan.datalayer.interfaces.IActionInterface;
import com.nd.smartcan.datalayer.interfaces.IDataObject;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.tools.PojoConverter;
import com.nd.smart.commons.util.database.DbHelper;
import com.nd.utilities.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Result行的默认值
 */
public class ListMapResult implements IDataResult {

	protected Map<String, String> mAlias;
	protected Map<String, String> mActionField;

	/**
	 * -1 means no page has been set. canLoadMore treats that state as more data available.
	 */
	protected int mPage = -1;//原始页号
	protected int mPageSize = 20;
	protected int mTotal = 0;
	protected List<IDataObject> mAllItems;
	protected Map<Integer, IDataObject> mAllItemIndex;

	protected boolean mHasNextSource = false;//是否有下一个数据源
	private boolean mCanLoadMoreInCurrentDs = false;//当前数据源有没有下一页

	protected int mPointer = -1;//数据指针（从0开始），初始为-1，表示在第一行之前

	protected String mJsConvertFile = null;
	protected Object mJsContext = null;
	
	protected Map<String, Object> mGlobal;

	/**
	 * 构造函数,创建数据列表
	 */
	public ListMapResult() {
		mAllItems = new ArrayList<IDataObject>();
	}

	/**
	 * New Constructor
	 * @param list
	 */
	public ListMapResult(List<IDataObject> list) {
		// The list is kept by reference, so addItem and addResult also grow the caller's list.
		mAllItems = list;
		mPointer = -1;
	}

	public ListMapResult(List<Map<String, Object>> list, boolean isRawMap) {
        mAllItems = new ArrayList<IDataObject>();
        for (Map<String, Object> theMap : list) {
            mAllItems.add(new MapObject(theMap));
        }
        mPointer = -1;
	}
	/**
	 * Reads every row from the cursor's current position to its end, converting each to a map. The
	 * cursor is not closed here.
	 */
	public ListMapResult(Cursor cursor) {
		mAllItems = new ArrayList<IDataObject>();
		while(cursor.moveToNext()) {
			Map<String, Object> row = DbHelper.getResultDictionary(cursor);
			mAllItems.add(new MapObject(row));
		}
		mPointer = -1;
	}


	/**
	 * 设置当前页号
	 */
	@Override
	final public void setPage(int page) {
		mPage = page;
	}

	/**
	 * 获得当前页号
	 */
	@Override
	final public int getPage() {
		return mPage;
	}

	/**
	 * 设置PageSize
	 */
	@Override
	final public void setPageSize(int pagesize) {
		mPageSize = pagesize;
	}

	/**
	 * 设置分页的全部条数
	 * @param total 设置实现towtal()
	 */
	@Override
	public void setTotal(int total) {
		mTotal = total;
	}

	@Override
	public int total() {
		return mTotal;
	}

	@Override
	public void setAlias(Map<String, String> alias) {
		mAlias = alias;
	}

	@Override
	public Map<String, String> alias() {
		return mAlias;
	}

	@Override
	public void setActionField(Map<String, String> actionField) {
		mActionField = actionField;
	}

	@Override
	public Map<String, String> actionField() {
		return mActionField;
	}

	@Override
	public IDataObject itemAtIndex(int index) {
	    List<IDataObject> items = allItems();
		// Any index outside 0..count-1, including the initial pointer -1, yields null.
		if (index >= 0 && index < (items).size()) {
			return items.get(index);
		} else {
			return null;
		}
	}
	/**
	 * 添加 IDataObject
	 * @param IDataObject
	 */
	@Override
	public void addItem(IDataObject object) {
		mAllItems.add(object);
	}

	@Override
	public void addResult(List<IDataObject> result) {
		mAllItems.addAll(result);
	}

	/**
	 * 获得IDataObject的List
	 * @return IDataObject的List（Array）
	 */
	@Override
	public List<IDataObject> allItems() {
		return mAllItems;
	}

	/**
	 * 获得数据长度
	 * @return 数据长度
	 */
	@Override
	public int count() {
		return mAllItems.size();
	}

	/**
	 * 移到下一行
	 */
	@Override
	public boolean next() {
		// Example with 2 items: the pointer goes -1→0 and 0→1, both returning true. The next call
		// returns false and leaves the pointer at 1.
		if (mPointer + 1 < mAllItems.size()) {
			mPointer++;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 是否在第一行之前(pointer = -1的时候)
	 * @return is/not 
	 */
	@Override
	public boolean isPointerAtBegin() {
		return mPointer == -1;
	}

	/**
	 * 修复指针
	 */
	@Override
	public void fixPointer() {
		// Moves a pointer that has not yet been advanced onto the first row, so getters and
		// model() work without calling next().
		if (mPointer == -1) {
			mPointer = 0;
		}
	}

	/**
	 * 将指针指向index位置，index会被限制在0到数据长度-1之间
	 * @param index 指针指向的新位置
	 */
	@Override
	public void moveTo(int index) {
		// Clamps the index: with 5 items, moveTo(9) gives 4 and moveTo(-3) gives 0. With no items,
		// the index first becomes -1 and then 0.
		if (index >= this.count()) {
			index = this.count() - 1;
		}
		if (index < 0) {
			index = 0;
		}
		mPointer = index;
	}

	/**
	 *原始数据，目前暂时为空
	 */
	@Override
	public String rawData() {
		return "";
	}

	/**
	 * 获得当前指针位置的数据
	 */
	@Override
	public Map<String, Object> resultDictionary() {
		// Only the upper bound is checked, so the pointer must already be on a row, via next(),
		// moveTo or fixPointer.
		if (mPointer < mAllItems.size()) {
			IDataObject data = mAllItems.get(mPointer);
			if (data != null) {
				return data.resultMap();
			}
		}
		return null;
	}

	/**
	 * 获得给定field的属性
	 * @param field field
	 * @return 目前始终为空字符串
	 */
	@Override
	public String nameForField(String field) {
	    return "";
	}

	/**
	 * 获得给定field的值
	 * @param fileld 给定的field
	 * @return field的值
	 */
	@Override
	public Object objectForField(String fileld) {
		// The alias lookup comes first. With alias {"title":"name"}, objectForField("title") reads
		// the "name" entry of the current row.
		fileld = getField(fileld);
		if (mPointer >= mAllItems.size()) {
			return null;
		} else if (mAllItems.get(mPointer).get(fileld) == null) {
			return null;
		} else {
			return mAllItems.get(mPointer).get(fileld);
		}
	}

	/**
	 * 获得给定field的String值
	 * @param field 给定的field
	 * @param defaultValue 字符串
	 * @return 返回的字符串
	 */
	@Override
	public String stringForField(String field, String defaultValue) {
		Object val = this.objectForField(field);
		if (val == null) {
			return defaultValue;
		} else {
			return val.toString();
		}
	}

	@Override
	public String i18nStringForField(String field, String defaultValue) {
		return stringForField(field, defaultValue);
	}

	/**
	 * 获得给定field的int值
	 * @param field 给定的field
	 * @param defaultValue Int值
	 * @return Int值
	 */
	@Override
	public int intForField(String field, int defaultValue) {
		Object val = objectForField(field);
		// An empty string counts as missing and returns the default. Other values are parsed from
		// their text, so "12" gives 12, and text that is not a number makes Integer.valueOf throw
		// NumberFormatException.
		if ((val == null) || (val.equals(""))) {
			return defaultValue;
		} else {
			return Integer.valueOf(val.toString());
		}
	}

	/**
	 * 获得给定field的long值
	 * @param field 获得field的值
	 * @param defaultValue （多少位）
	 * @return 多少位的值
	 */
	@Override
	public long longForField(String field, long defaultValue) {
		Object val = objectForField(field);
		if ((val == null) || (val.equals(""))) {
			return defaultValue;
		} else {
			return Long.valueOf(val.toString());
		}
	}

	/**
	 * 暂不支持，始终返回null
	 * @param field 传进来的field
	 * @param controller 对应的controller
	 */
	@Override
	public IActionInterface actionForField(String field, Object controller) {
		return null;
	}

	/**
	 * 是否可以继续加载更多数据
	 */
	@Override
	public boolean canLoadMore() {
		// The checks run in order. A next source always allows more; a page size of 0 never does;
		// an unset page (-1) does; otherwise the current source's flag decides.
		if (hasNextSource()) {
			return true;
		} else if (mPageSize == 0) {
			return false;
		} else if (mPage == -1) {
			return true;
		} else {
			return canLoadMoreInCurrentDs();
		}
	}
	
	/**
	 * 是否有下一个数据源
	 */
	@Override
	public boolean hasNextSource() {
		return mHasNextSource;
	}
	/**
	 * 设置是否有下一个数据源
	 * @param flag 是否有下一个数据源
	 */
	@Override
	public void setHasNextSource(boolean flag) {
		mHasNextSource = flag;
	}
	/**
	 * 设置当前数据源是否可以加载更多数据
	 */
	@Override
	public void setCanLoadMoreInCurrentDs(boolean flag) {
		mCanLoadMoreInCurrentDs = flag;
	}

	/**
	 * 当前数据源是否可以加载更多数据
	 */
	@Override
	public boolean canLoadMoreInCurrentDs() {
		return mCanLoadMoreInCurrentDs;
	}

	/**
	 * 查找field，如果mAlias中不包含field则返回，如果包含则获取名称
	 * @param field 要找到的field
	 * @return field
	 */
	protected String getField(String field) {
		// Returns the alias target when the field has one, and the field unchanged otherwise.
		if (mAlias != null) {
			String alias = mAlias.get(field);
			if (alias != null) {
				field = alias;
			}
		}
		return field;
	}

	/**
	 * 产生一个只包含当前数据（Pointer）的DataSource
	 * @return DataSource
	 */
	protected ListMapDataSource makeDataSourceWithCurrentRecord() {
		return makeDataSourceWithIndex(mPointer);
	}

	/**
	 * 根据给定index，产生一个DataSource
	 * @param index 给定的index
	 * @return DataSource
	 */
	protected ListMapDataSource makeDataSourceWithIndex(int index) {
		// Copies the JS settings and fills the new source at once through
		// nextPageWithCompletion(null). It returns null and logs when the index is out of range.
		IDataObject record = itemAtIndex(index);
		ListMapDataSource source = null;
		if (record != null) {
			List<IDataObject> res = new ArrayList<IDataObject>();
			res.add(record);
			source = new ListMapDataSource(res);
			source.setJsConvertorFile(mJsConvertFile);
			if (mJsContext != null) {
				source.setJsContext(mJsContext);
			}
			source.nextPageWithCompletion(null);
		} else {
			Logger.e(getClass(), "No valid record to make datasource");
		}
		return source;
	}

	@Override
	public DataLayerBase makeDataLayerWithCurrentRecord(String name) {
		return makeDataLayerWithIndex(name, mPointer);
	}

	@Override
	public DataLayerBase makeDataLayerWithIndex(String name, int index) {
		// Wraps the one-record source in a new DataLayerBase under the given name.
		ListMapDataSource ds = makeDataSourceWithIndex(index);
		DataLayerBase dl = new DataLayerBase();
		dl.addDataSource(name, ds);
		return dl;
	}

	@Override
	public void setJsConvertFile(String jsfile) {
		mJsConvertFile = jsfile;
	}

	@Override
	public void setJsContext(Object context) {
		mJsContext = context;
	}

	public Map<String, Object> model() {
		// Calls fixPointer first, so this returns the first row's map when next() has not been
		// called.
		this.fixPointer();
		return itemAtIndex(mPointer).resultMap();
	}
	
	
	@Override
	public <T> T getPojo(Class<T> pojoClass) {
		
		this.fixPointer();
		Map<String, Object> mapResult = itemAtIndex(mPointer).resultMap();
		
		// Reads the current row, or the first row if the pointer has not moved, and maps it onto
		// pojoClass with PojoConverter.
		T obj = PojoConverter.map2pojo(mapResult, pojoClass);
		if (obj == null) {
			// 转换失败时返回空
			obj = null;
		}
		
		return obj;
	}

	@Override
	public void setGlobal(Map<String, Object> global) {
		mGlobal = global;
	}

	@Override
	public Map<String, Object> getGlobal() {
		return mGlobal;
	}
}
