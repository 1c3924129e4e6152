/*
 * Runs app-wide setup: registers the Application with the context utilities, loads global HTTP
 * parameters, then passes the Application to the data layer.
 */
package com.nd.smartcan.frame;

import android.app.Application;

import com.nd.smartcan.datalayer.manager.DataLayerManager;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.smartcan.frame.util.AppContextUtils;

public class AppDelegate {

	public AppDelegate(Application app) {
		
		AppContextUtils.init(app);
		GlobalHttpConfig.loadGlobalConfig();
		DataLayerManager.setApp(app);
	}

}
