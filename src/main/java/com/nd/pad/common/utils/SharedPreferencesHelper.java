package com.nd.pad.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's private preferences file of the given name.
 */
public class SharedPreferencesHelper {

	private final SharedPreferences mPreferences;

	public SharedPreferencesHelper(Context context, String name) {
		// Android hands out one instance per name in a process, so helpers of one name share their
		// data.
		mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public SharedPreferences getSharedPreferences() {
		return mPreferences;
	}
}
