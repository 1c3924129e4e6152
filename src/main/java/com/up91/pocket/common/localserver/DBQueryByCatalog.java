package com.up91.pocket.common.localserver;

import com.up91.pocket.app.MyApp;
import com.up91.pocket.common.var.GlobalVar;
import com.up91.pocket.downloader.DownloadsController;

import org.apache.commons.lang3.StringUtils;

/**
 * Enum singleton that caches the downloaded database path for the current catalog code.
 */
public enum DBQueryByCatalog implements DownloadsController.OnDownloaderChangeListener {
    Instance;

    private String latestQuery;
    private String latestResult;

    public String queryDBPath() {
        String result = null;
        if (!StringUtils.isEmpty(GlobalVar.CATALOG_CODE)) {
            // The cache is keyed only on the catalog code, so a null path is cached as well until
            // the code changes or a download of it finishes or is deleted.
            if (GlobalVar.CATALOG_CODE.equals(latestQuery)) {
                result = latestResult;
            } else {
                this.latestQuery = GlobalVar.CATALOG_CODE;
                DownloadsController downloadsDbAdapter = DownloadsController.getInstance(MyApp.getInstance());
                if (downloadsDbAdapter != null) {
                    result = downloadsDbAdapter.getDownloadedDbPath(GlobalVar.CATALOG_CODE);
                }
                latestResult = result;
                result = latestResult;
            }
        }

        return result;
    }

    /**
     * 指定的科目下是否有数据库了
     *
     * @return true，如果已经存在数据库
     */
    public boolean hasDB() {
        return queryDBPath() != null;
    }

    @Override
    public void onDownloaderFinish(String code, String filePath) {
        if (code.equals(GlobalVar.CATALOG_CODE)) {
            latestQuery = code;
            latestResult = filePath;
        }
    }

    @Override
    public void onDownloaderDelete(String code, String filePath) {
        // Only latestResult is cleared and latestQuery is kept, so later calls for the same code
        // return null until the code changes.
        if (code.equals(GlobalVar.CATALOG_CODE)) {
            latestResult = null;
        }
    }
}
