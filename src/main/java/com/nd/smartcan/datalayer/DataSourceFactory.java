/*
 * Builds each result directly as a new ListMapResult, from a list of row objects, from a database
 * cursor, or from a list of plain maps with a raw-map flag.
 */
package com.nd.smartcan.datalayer;

import android.database.Cursor;

import com.nd.smartcan.datalayer.interfaces.IDataObject;
import com.nd.smartcan.datalayer.interfaces.IDataSourceFactory;

import java.util.List;
import java.util.Map;

/**
 * Default factory of SdkManager: every result is a ListMapResult.
 */
public class DataSourceFactory implements IDataSourceFactory {

	@Override
	public ListMapResult makeListResult(List<IDataObject> list) {
		return new ListMapResult(list);
	}

	@Override
	public ListMapResult makeListResult(Cursor cursor) {
		return new ListMapResult(cursor);
	}

	/**
	 * isRawMap is passed through unchanged; ListMapResult decides what it changes.
	 */
	@Override
	public ListMapResult makeListResult(List<Map<String, Object>> list, boolean isRawMap) {
		return new ListMapResult(list, isRawMap);
	}
}
