/*
 * Declares what data sources return and DataLayerBase reads: paging state, alias and action-field
 * maps, the row list, a movable row pointer, typed field reads of the current row, load-more
 * flags, and building a child data layer from a row.
 */
package com.nd.smartcan.datalayer.interfaces;

import java.util.List;
import java.util.Map;

/**
 * A page (or the accumulated pages) of rows from a data source, read through a row pointer that
 * starts before the first row.
 */
public interface IDataResult {

	public void setPage(int page);
	public int getPage();
	public void setPageSize(int pagesize);
	public void setTotal(int total);
	public int total();

	/**
	 * DataLayerBase maps a caller's field name through alias() before reading a row by index or
	 * building a field path.
	 */
	public void setAlias(Map<String, String> alias);
	public Map<String, String> alias();
	public void setActionField(Map<String, String> actionField);
	public Map<String, String> actionField();

	/**
	 * DataLayerBase reads rows by index through itemAtIndex, which leaves the pointer where it is,
	 * and the current row through the ForField reads.
	 */
	public IDataObject itemAtIndex(int index);
	public void addItem(IDataObject object);
	public void addResult(List<IDataObject> result);
	public List<IDataObject> allItems();
	public int count();

	/**
	 * DataLayerBase.next steps every source through this method, and moveToPosition checks the
	 * index against count() before calling moveTo.
	 */
	public boolean next();
	public boolean isPointerAtBegin();
	public void fixPointer();
	public void moveTo(int index);

	public String rawData();
	public Map<String, Object> resultDictionary();
	public String nameForField(String field);
	public Object objectForField(String field);
	public String stringForField(String field, String defaultValue);
	public String i18nStringForField(String field, String defaultValue);
	public int intForField(String field, int defaultValue);
	public long longForField(String field, long defaultValue);
	public IActionInterface actionForField(String field, Object controller);

	public boolean canLoadMore();
	public boolean hasNextSource();
	public void setHasNextSource(boolean flag);
	public void setCanLoadMoreInCurrentDs(boolean flag);
	public boolean canLoadMoreInCurrentDs();

	public IDataLayer makeDataLayerWithCurrentRecord(String name);
	public IDataLayer makeDataLayerWithIndex(String name, int index);

	public void setJsConvertFile(String jsfile);
	public void setJsContext(Object context);

	/**
	 * The current row converted to an object of the given class.
	 */
	public <T> T getPojo(Class<T> pojoClass);

	public void setGlobal(Map<String, Object> global);
	public Map<String, Object> getGlobal();
}
