/*
 * Represents one offline question pack as parsed from the server, and loads the full list for a
 * bank. loadFromRemote posts the bid, parses the JSON list and keeps only catalogs with status 1,
 * grouped under their ParentCatalog. It then reconciles each catalog with the download
 * controller's in-memory task pool and with its database record. Reconciling drops stale or broken
 * records, attaches finished downloads, and re-creates and queues unfinished ones. The database
 * work holds the controller's lock, and each pool scan also holds the pool's lock.
 */
package com.up91.pocket.biz;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.nd.k12.app.common.util.ConfigProperty;
import com.up91.pocket.downloader.DownloadInfo;
import com.up91.pocket.downloader.DownloaderPoll;
import com.up91.pocket.downloader.DownloadsController;
import com.up91.pocket.downloader.PartInfo;
import com.up91.pocket.downloader.dao.DownloadsDao;
import com.up91.pocket.downloader.dao.ThreadsDao;
import com.up91.pocket.exception.ServerException;
import com.up91.pocket.util.HttpRequestUtil;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class OfflineCatalogBiz implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * SerializedName annotations map the server's capitalised JSON keys onto these fields, for
     * example Path into url.
     */
    @SerializedName("Name")
    private String name;
    @SerializedName("Code")
    private String code;
    @SerializedName("ParentName")
    private String parentName;
    @SerializedName("ParentCode")
    private String parentCode;
    @SerializedName("Status")
    private int status;
    @SerializedName("PackSize")
    private String packSize;
    @SerializedName("UpdateDate")
    private String updateDate;
    @SerializedName("QuestionCount")
    private String quesionCount;
    @SerializedName("ImageCount")
    private String imageCount;
    @SerializedName("Path")
    private String url;
    @SerializedName("BankCode")
    private int bankCode;
    private boolean isChecked;
    /**
     * Filled in by filterAndSortCatalog rather than from a SerializedName key.
     */
    private String filePath;
    /**
     * Transient, so neither Java serialization nor Gson carries it; it is attached during
     * reconciliation.
     */
    private transient DownloadInfo downloadInfo;

    /**
     * read catalog from remote
     * 
     * @return catalogs grouped by parent catalog, or null on failure
     */
    public static Hashtable<ParentCatalog, List<OfflineCatalogBiz>> loadFromRemote(Context context, int bid, DownloadsController adapter) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("bid", String.valueOf(bid));
        try {
            // The endpoint is the up91.offline.url config value plus the catalog-list path, with
            // bid sent as a form parameter.
            String resultValue = HttpRequestUtil.doPOST(ConfigProperty.get("up91.offline.url") + "resource/offlinecatalog-list-by-bid", HttpRequestUtil.getNameValuePair(parameters));
            Type type = new TypeToken<List<OfflineCatalogBiz>>() {
            }.getType();
            Gson gson = new Gson();
            // A JSON reply of null parses to a null list, which filtering turns into an empty
            // table.
            List<OfflineCatalogBiz> catalogs = gson.fromJson(resultValue, type);
            Hashtable<ParentCatalog, List<OfflineCatalogBiz>> hashtable = filterAndSortCatalog(catalogs, bid);
            synchronizeDataFromDBAndSequence(context, hashtable, adapter);
            return hashtable;
        } catch (ServerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Keeps catalogs whose status is 1 and groups them by parent code, keeping server order inside
     * each group; a null or empty input gives an empty table.
     */
    private static Hashtable<ParentCatalog, List<OfflineCatalogBiz>> filterAndSortCatalog(List<OfflineCatalogBiz> catalogsToFilter, int bid) {
        Hashtable<ParentCatalog, List<OfflineCatalogBiz>> hashtable = new Hashtable<ParentCatalog, List<OfflineCatalogBiz>>();
        if (catalogsToFilter == null || catalogsToFilter.size() <= 0) {
            return hashtable;
        }
        for (OfflineCatalogBiz offlineCatalogBiz : catalogsToFilter) {
            if (1 == offlineCatalogBiz.status) {
                // The file goes under DIR_PATH/bid and is named after the last path segment of the
                // url, so with bid 7 and a url ending in /pack/a.zip it becomes DIR_PATH/7/a.zip.
                offlineCatalogBiz.filePath = DownloadsController.DIR_PATH + File.separator + bid + File.separator
                        + offlineCatalogBiz.url.substring(offlineCatalogBiz.url.lastIndexOf(File.separator) + 1, offlineCatalogBiz.url.length());
                // A fresh key per catalog still finds an existing group, since ParentCatalog
                // equality and hash use only parentCode.
                ParentCatalog parentCatalog = new ParentCatalog(offlineCatalogBiz.parentName, offlineCatalogBiz.parentCode);
                if (hashtable.containsKey(parentCatalog)) {
                    hashtable.get(parentCatalog).add(offlineCatalogBiz);
                } else {
                    List<OfflineCatalogBiz> filteredCatalogs = new ArrayList<OfflineCatalogBiz>();
                    filteredCatalogs.add(offlineCatalogBiz);
                    hashtable.put(parentCatalog, filteredCatalogs);
                }
            }
        }

        return hashtable;
    }

    /**
     * Holding the controller lock keeps the database and pool from changing under the matching;
     * the database opened here is closed once all groups are done.
     */
    private static void synchronizeDataFromDBAndSequence(Context context, Hashtable<ParentCatalog, List<OfflineCatalogBiz>> hashtable, DownloadsController controller) {
        Set<ParentCatalog> keys = hashtable.keySet();
        synchronized (controller) {
            SQLiteDatabase db = controller.openDB();
            for (ParentCatalog parentCatalog : keys) {
                List<OfflineCatalogBiz> catalogs = hashtable.get(parentCatalog);
                for (OfflineCatalogBiz offlineCatalogBiz : catalogs) {
                    // A catalog already in the controller's task pool with the same code gets that
                    // live DownloadInfo first, so it is not rebuilt from the database below.
                    DownloaderPoll<DownloadInfo> infos = controller.getDownLoadPoll();
                    synchronized (infos) {
                        for (DownloadInfo info : infos) {
                            if (info.getCode().equals(offlineCatalogBiz.getCode())) {
                                offlineCatalogBiz.setDownloadInfo(info);
                                break;
                            }
                        }
                    }
                    Cursor cursor = DownloadsDao.fetchDownload(offlineCatalogBiz.code, db);
                    // No stored record means nothing to restore, so the catalog keeps only what
                    // the pool match gave it.
                    if (cursor.getCount() < 1) {
                        cursor.close();
                        continue;
                    }
                    // Column 4 holds the stored update value; it is compared with
                    // initPreviousDate, and a differing value marks the record as outdated.
                    String dbUpdate = cursor.getString(4);
                    String previousDate = initPreviousDate(offlineCatalogBiz);
                    // A catalog with a live task keeps that task either way; its database record
                    // is deleted only when the values differ.
                    if (offlineCatalogBiz.getDownloadInfo() != null) {
                        if (!dbUpdate.equals(previousDate)) {
                            controller.deleteDownloadOutDated(offlineCatalogBiz, db);
                        }
                        cursor.close();
                        continue;
                    } else {
                        if (!dbUpdate.equals(previousDate)) {
                            controller.deleteDownloadOutDated(offlineCatalogBiz, db);
                            cursor.close();
                            continue;
                        }

                    }

                    // Column order used here: 0 row id, 1 code, 2 url, 3 path, 5 elapsed time, 6
                    // downloaded, 7 total, 8 thread count, 9 state. Columns 5 to 7 are stored as
                    // strings and parsed, and a non-numeric value throws to loadFromRemote's
                    // catch.
                    int rowId = cursor.getInt(0);
                    String code = cursor.getString(1);
                    String url = cursor.getString(2);
                    String path = cursor.getString(3);
                    long elapseTime = Long.parseLong(cursor.getString(5));
                    long downloaded = Long.parseLong(cursor.getString(6));
                    long total = Long.parseLong(cursor.getString(7));
                    int threadNum = cursor.getInt(8);
                    int state = cursor.getInt(9);
                    cursor.close();

                    // Any task past the TOSTART state must have its file on disk; if the file is
                    // gone the record is deleted and the catalog is left without a download.
                    if (state != DownloadInfo.DownloadState.TOSTART.getId()) {
                        File mFile = new File(path);
                        if (!mFile.exists()) {
                            controller.deleteDownloadOutDated(offlineCatalogBiz, db);
                            continue;
                        }
                    }

                    // A finished download is attached only as information: no downloader is
                    // created and nothing is added to the pool.
                    if (state == DownloadInfo.DownloadState.FINISHED.getId()) {
                        DownloadInfo downloadInfo = new DownloadInfo(rowId, code, url, path, threadNum, dbUpdate, downloaded, total, elapseTime, state);
                        offlineCatalogBiz.setDownloadInfo(downloadInfo);
                        continue;
                    }

                    // Saved parts let the download resume from its per-thread progress; without
                    // them a fresh DownloadInfo is built from the catalog itself.
                    PartInfo[] parts = ThreadsDao.loadPartsFromDB(code, db, threadNum);
                    DownloadInfo downloadInfo;
                    if (parts != null) {
                        downloadInfo = new DownloadInfo(rowId, code, url, path, threadNum, dbUpdate, downloaded, total, elapseTime, state);
                        downloadInfo.setParts(parts);
                    } else {
                        downloadInfo = new DownloadInfo(offlineCatalogBiz);
                    }
                    // Each restored unfinished task gets a downloader and joins the controller's
                    // pool, so later pool scans find it by code.
                    downloadInfo.createDownloader(context, controller);
                    offlineCatalogBiz.setDownloadInfo(downloadInfo);
                    controller.addTask2Poll(downloadInfo);
                }
            }
            db.close();
        }
    }

    /**
     * Picks the value to compare with the stored update column: the live task's updated value when
     * one is attached, otherwise the server's updateDate.
     */
    private static String initPreviousDate(OfflineCatalogBiz catalog) {
        String dbUpdate;
        if (catalog.getDownloadInfo() != null) {
            dbUpdate = catalog.getDownloadInfo().getUpdated();
        } else {
            dbUpdate = catalog.updateDate;
        }
        return dbUpdate;
    }

    /**
     * Delegates to the controller singleton, which creates the download for this catalog.
     */
    public void startDownload(Context context) {
        DownloadsController.getInstance(context).newDownload(this, context);
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getParentName() {
        return parentName;
    }

    public String getParentCode() {
        return parentCode;
    }

    public int getStatus() {
        return status;
    }

    public String getPackSize() {
        return packSize;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getQuesionCount() {
        return quesionCount;
    }

    public String getImageCount() {
        return imageCount;
    }

    public String getUrl() {
        return url;
    }

    public int getBankCode() {
        return bankCode;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

}
