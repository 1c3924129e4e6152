/*
 * Process-wide registry holding the Application, a name-to-Sdk map, the data-source factory and a
 * config reader. Calling setApp triggers initialisation. It applies the db.json resource found
 * beside this class to the database configuration, then starts a background thread that removes
 * expired temporary cache, so setApp belongs early, before other database use. Unless a factory
 * has been set, the data-source factory defaults to a new DataSourceFactory on its first request.
 */
package com.nd.smartcan.datalayer.manager;

import android.app.Application;

import com.nd.smartcan.datalayer.DataSourceFactory;
import com.nd.smartcan.datalayer.cache.CacheProxyDb;
import com.nd.smartcan.datalayer.db.DbConfManager;
import com.nd.smartcan.datalayer.interfaces.IConfigReader;
import com.nd.smartcan.datalayer.interfaces.IDataSourceFactory;
import com.nd.utilities.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class SdkManager {
    private static SdkManager mManager = null;
    
    private Application mApp;
    private Map<String, Sdk> mSdkMapping;
    private IDataSourceFactory mDsFactory;
    private IConfigReader mConfigReader;
    
    private SdkManager() {
        mSdkMapping = new HashMap<String, Sdk>();
        
    }
    
    public static SdkManager sharedManager() {
        if (mManager == null) {
            synchronized(SdkManager.class) {
                if (mManager == null) {
                    mManager = new SdkManager();
                }
            }
        }
        return mManager;
    }
    
    private void init() {
        // getResourceAsStream resolves db.json relative to this class's package. The update runs
        // on the caller's thread and finishes before the cleanup thread starts.
        DbConfManager.shareInstance().updateDB(getClass().getResourceAsStream("db.json"));
        // delete temp cache
        new Thread() {
            public void run() {
                Logger.i(getClass(), "start to delete expire cache");
                CacheProxyDb.instance().deleteExpiredTempCache();
                Logger.i(getClass(), "delete expire cache end");
            }
        }.start();
    }
    
    public void setApp(Application theApp) {
        mApp = theApp;
        init();
    }
    
    public Application getApp() {
        return mApp;
    }
    
    public synchronized void addSdk(String name, Sdk theSdk) {
        
        // Registering a name that is already present replaces the earlier Sdk.
        mSdkMapping.put(name, theSdk);
    }
    
    public Sdk getSdk(String name) {
        return mSdkMapping.get(name); 
    }
    
    public void setDataSourceFactory(IDataSourceFactory factory) {
        mDsFactory = factory;
    }
    
    /**
     * Builds the default factory only if none was set through setDataSourceFactory; a factory set
     * later replaces it.
     */
    public IDataSourceFactory DataSourceFactory() {
        if (mDsFactory == null) {
            synchronized(SdkManager.class) {
                if (mDsFactory == null) {
                    mDsFactory = new DataSourceFactory();
                }
            }
        }
        return mDsFactory;
    }
    
    public void setConfigReader(IConfigReader configReader) {
        mConfigReader = configReader;
    }
    
    public IConfigReader getConfigReader() {
        return mConfigReader;
    }
}
