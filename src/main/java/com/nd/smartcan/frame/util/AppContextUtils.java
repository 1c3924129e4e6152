/*
 * Holds one application Context set by init and hands it out, also as the fallback when a caller
 * passes null.
 */
package com.nd.smartcan.frame.util;

import android.content.Context;

public class AppContextUtils {
	
	private static Context sAppContext;
	
	public static void init(Context context){
		sAppContext = context.getApplicationContext();
	}
	
	public static Context getContext(){
		return sAppContext;
	}

    public static Context getContext(Context context) {
        if(context == null){
            return sAppContext;
        }
        return context;
    }
}
