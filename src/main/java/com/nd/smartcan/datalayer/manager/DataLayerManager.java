package com.nd.smartcan.datalayer.manager;

import android.app.Application;

/**
 * Entry of the data layer for the application: hands the Application to SdkManager, which opens
 * the data layer's database and applies db.json.
 */
public class DataLayerManager {

	public static void setApp(Application app) {
		SdkManager.sharedManager().setApp(app);
	}
}
