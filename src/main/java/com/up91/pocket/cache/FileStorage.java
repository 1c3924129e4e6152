/*
 * Stores cache bodies as files through FileUtils, using the key to identify the file. Reads return
 * null when the file is absent, expired or unreadable. Write and read failures are logged, not
 * thrown.
 */
package com.up91.pocket.cache;

import android.util.Log;

import com.up91.pocket.exception.ClientException;
import com.up91.pocket.util.FileUtils;

public class FileStorage implements ICacheStrategy {

	public static final String TAG = "FileStorage"; 
	
	@Override
	public String get(String key) {
		String jsonData = null;
		if(FileUtils.isFileExist(key) && !FileUtils.isFileExpired(key)){
			try {
				jsonData = FileUtils.readDataFromFile(key);
			} catch (ClientException e) {
				Log.e(TAG, e.getMessage(), e);
			} 
		}
		return jsonData;
	}

	@Override
	public boolean has(String key) {
		// Returns false for every key.
		return false;
	}

	@Override
	public void put(String key, String dataBody) {
		try {
			// A write failure is only logged, so callers cannot tell that the body was not stored.
			FileUtils.writeDataIntoFile(key, dataBody,true);
		} catch (ClientException e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void remove(String key) {
		FileUtils.clearFile(key);
	}

	@Override
	public void remove() {
		
	}

	@Override
	public void clear() {
		
	}

}
