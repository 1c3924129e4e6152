/*
 * Copies the cursor's current row into a map keyed by column name, each value read as a string;
 * the cursor must already be positioned on a row.
 */
package com.nd.smart.commons.util.database;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class DbHelper {
	public static Map<String,Object> getResultDictionary(Cursor cursor){
		Map<String,Object> result = new HashMap<String, Object>();
		String[] resultKeys = cursor.getColumnNames();
		for(String key:resultKeys){
			String value = cursor.getString(cursor.getColumnIndex(key));
			result.put(key, value);
		}
		return result;
		
	}
}
