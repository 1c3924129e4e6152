/*
 * Declares three ways to build a ListMapResult: from row objects, from a database cursor, or from
 * maps with a raw-map flag; DataSourceFactory implements each one.
 */
package com.nd.smartcan.datalayer.interfaces;

import android.database.Cursor;

import com.nd.smartcan.datalayer.ListMapResult;

import java.util.List;
import java.util.Map;

/**
 * Makes the result objects that data sources return.
 */
public interface IDataSourceFactory {

	public ListMapResult makeListResult(List<IDataObject> list);

	public ListMapResult makeListResult(Cursor cursor);

	public ListMapResult makeListResult(List<Map<String, Object>> list, boolean isRawMap);
}
