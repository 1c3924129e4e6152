/*
 * Checks whether a newer app build exists. It reads the installed versionCode, fetches a JSON
 * version record over HTTP, parses it with Gson and marks it new when it is an upgrade that the
 * server has not excluded. The Version, which may be null, is handed to the handler in
 * onPostExecute.
 */
package com.up91.pocket.asyncTasks;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.nd.k12.app.common.util.ConfigProperty;
import com.up91.pocket.common.var.OperationVar;
import com.up91.pocket.exception.ServerException;
import com.up91.pocket.model.dto.Version;
import com.up91.pocket.util.HttpRequestUtil;

import java.util.Arrays;
import java.util.List;

public class GetVersionMsgTask extends NetworkTask<Void, Process, Version> {
    /** 接收检测结果的handler */
    private Handler mHandler;

    public GetVersionMsgTask(Context context, Handler handler) {
        super(context, false);
        mHandler = handler;
    }

    @Override
    protected Version doInBackground(Void... params) {
        return checkUpdate();
    }

    @Override
    protected void onPostExecute(Version result) {
        // The handler gets GET_LATEST_VERSION with a null Version when the package lookup, the
        // request or the JSON parsing fails.
        mHandler.sendMessage(mHandler.obtainMessage(OperationVar.GET_LATEST_VERSION, result));
    }

    /**
     * 
     * @description: 检测版本更新
     * @return 最新版本的版本信息封装成Version对象返回
     */
    public Version checkUpdate() {
        // If the package lookup throws, the fetch is never reached and null is returned.
        int curVersionCode = 0;
        Version lastestVersion = null;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            curVersionCode = pInfo.versionCode;

            lastestVersion = getLastestVersionInfo();
            if (lastestVersion != null) {
                // except is a comma-separated list of version codes that must not be offered an
                // update. For example, with except "12,13", a current code of 12 and a latest code
                // of 15, 12 < 15 holds but "12" is in the list, so isNew is false.
                List<String> excepts = Arrays.asList(lastestVersion.getExcept().split(","));
                // The current code is made a string so it can be compared as an exact string with
                // the split entries.
                String curVersionCodeStr = "" + curVersionCode;
                lastestVersion.setIsNew(curVersionCode < lastestVersion.getVersionCode()
                        && !excepts.contains(curVersionCodeStr));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        }

        return lastestVersion;
    }

    /**
     * 
     * @description: 获取最新的版本信息，返回Version对象
     */
    private Version getLastestVersionInfo() {
        Version version = null;
        try {
            // The URL is the configured up91.update.url value with android_version.txt appended. A
            // ServerException is printed and leaves version null. A JsonParseException from
            // fromJson is not caught here; it reaches checkUpdate, which catches it.
            String jsonData = HttpRequestUtil.doGet(ConfigProperty.get("up91.update.url") + "android_version.txt", "");
            Gson gson = new Gson();
            version = gson.fromJson(jsonData, Version.class);
        } catch (ServerException e) {
            e.printStackTrace();
        }

        return version;
    }

}
