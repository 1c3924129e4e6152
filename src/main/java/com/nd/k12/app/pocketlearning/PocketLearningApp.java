/*
 * Application subclass whose afterCreate stores itself as the static context and installs a crash
 * handler. It then loads configuration, opens the database, records the private files directory,
 * initialises downloading, starts the download service and makes sure the storage folders from
 * Constant exist. The static helpers read that stored context, so showToast and stopProcess depend
 * on afterCreate having run. onTerminate stops the download service that afterCreate started.
 */
package com.nd.k12.app.pocketlearning;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.nd.k12.app.common.app.BaseActivityUtil;
import com.nd.k12.app.common.util.ConfigProperty;
import com.nd.k12.app.pocketlearning.download.service.DownloadMgr;
import com.nd.k12.app.pocketlearning.service.PocketService;
import com.nd.k12.app.pocketlearning.sqlite.PocketLearningSqliteHelper;
import com.nd.pad.common.crash.CrashHandler;
import com.nd.pad.common.crash.CrashLog;
import com.nd.smartcan.frame.SmartCanApp;

import java.io.File;

public class PocketLearningApp extends SmartCanApp {
    private static Context sAppContext;
    public static boolean hasGetUserInfo = false;

    private static Toast toast;

    public static boolean hasGetSubject = false;

    public static Context getAppContext() {
        return sAppContext;
    }


    private PocketService mPocketService;

    @Override
    public void afterCreate() {
        // Assigned first because the database helper and download manager below, and showToast
        // later, all read sAppContext.
        sAppContext = this;
        // 采用默认的捕捉crash策略
        new DefCrashHandler().init(this);
        ConfigProperty.init();

        // 创建数据库
        PocketLearningSqliteHelper.getHelper(sAppContext);

        private_file_dir = getFilesDir().getAbsolutePath();

        // 初始化下载
        DownloadMgr.init(sAppContext);
        mPocketService = new PocketService();
        mPocketService.startDownloadService(this);

        // 创建文件夹
        File bookPath = new File(Constant.BOOK_PATH);
        // mkdirs also creates missing parents, so BASE_DIR normally already exists by the time its
        // own check runs below.
        if(!bookPath.exists()){
            bookPath.mkdirs();
        }
        File imageBookPath = new File(Constant.IMAGE_PATH);
        if(!imageBookPath.exists()){
            imageBookPath.mkdirs();
        }
        File tempPath = new File(Constant.DOWNLOAD_PATH);
        if(!tempPath.exists()){
            tempPath.mkdirs();
        }
        File baseDir = new File(Constant.BASE_DIR);
        if(!baseDir.exists()){
            baseDir.mkdirs();
        }
        File cacheDir = new File(Constant.CACHE_PATH);
        if(!cacheDir.exists()){
            cacheDir.mkdirs();
        }
    }

    /**
     * Crash logs are written under /101pocketlearning/ on external storage, a folder separate from
     * BASE_DIR. pushException2Server is empty, so this handler sends nothing anywhere.
     */
    class DefCrashHandler extends CrashHandler {

        @Override
        public String getLogPath(){
            File sd = Environment.getExternalStorageDirectory();
            return sd.getAbsolutePath().concat("/101pocketlearning/");
        }

        @Override
        public void pushException2Server(CrashLog cl){
        }
    }


    public static void showToast(int msg_id) {
        showToast(sAppContext.getString(msg_id));
    }

    public static void showToast(String msg) {
        // A single Toast is reused: a new message replaces the text of the existing toast instead
        // of queueing another one.
        if (toast == null) {
            toast = Toast.makeText(sAppContext, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public static String private_file_dir;

    /**
     * Steps run in order: restartPackage on the app package, cancel all notifications, close the
     * activities tracked by BaseActivityUtil, then kill the current process, after which no
     * further code runs.
     */
    public static void stopProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.restartPackage(Constant.PACKAGE_NAME);

        NotificationManager notificationManager = (NotificationManager) getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        BaseActivityUtil.removeAllActivities();

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onTerminate() {
        // The null check covers termination before afterCreate has created the service.
        if (mPocketService != null) {
            mPocketService.endDownloadService(this);
        }
        super.onTerminate();
    }

}
