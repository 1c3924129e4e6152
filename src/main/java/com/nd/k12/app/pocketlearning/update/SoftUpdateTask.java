/*
 * Asks the server for the latest app version and sends the result either to the SoftUpdateDialog
 * activity or to a status bar notification. checkVersion stores the dialog flag in static state,
 * can show WaitingView, and posts GetVersionCommand. Its callback compares the remote version code
 * with the installed one and, when the remote one is newer, fills an UpDateBean that updateAction
 * turns into intent extras. doFail and updateAction read the static isShowDialog when the callback
 * runs, so they see the value set by the latest checkVersion call.
 */
package com.nd.k12.app.pocketlearning.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.k12.app.common.util.ApkHp;
import com.nd.k12.app.pocketlearning.PocketLearningApp;
import com.nd.k12.app.pocketlearning.api.response.VersionResp;
import com.nd.k12.app.pocketlearning.command.HandleExcpCommandCallback;
import com.nd.k12.app.pocketlearning.command.common.GetVersionCommand;
import com.nd.pad.common.utils.Log;
import com.nd.smartcan.frame.view.PageDelegate;
import com.up91.pocket.R;

/**
 * 更新版本
 */
public class SoftUpdateTask {

    /**
     * These forced-upgrade markers are stored in UpDateBean and mapped to the installAtOnce extra:
     * UPDATE_NORMAL gives false and UPDATE_MUST gives true.
     */
    public static final String UPDATE_NORMAL = "0";

    public static final String UPDATE_MUST = "1";

    private static boolean isUping = false;
    private static boolean isShowDialog = true;


    /**
     * The progress view and toasts appear only when isShowDialog and isShowToast are both true;
     * with isShowDialog false, a found update becomes a notification instead of a dialog.
     */
    public static void checkVersion(final Context context, boolean isShowDialog,final boolean isShowToast){
        isUping = true;
        SoftUpdateTask.isShowDialog = isShowDialog;
        PageDelegate mPageDelegate = new PageDelegate(context);
        // 提示用户
        if( SoftUpdateTask.isShowDialog && isShowToast){
            WaitingView.showProgress(context);
        }
        mPageDelegate.postCommand(new GetVersionCommand(), new HandleExcpCommandCallback<VersionResp>(){

            @Override
            public void onSuccess(VersionResp version) {
                isUping =false;

                if (version == null){
                    doFail(isShowToast);
                    return;
                }

                final int versionCode = Integer.valueOf(version.getVersionCode());
                final String versionName = version.getVersionName();
                final String packageUrl = version.getPackageUrl();
                String content = version.getContent();
                // A null or empty description is replaced by a fixed default message.
                if (content ==null || "".equals(content)) {
                    content = "\u53d1\u73b0\u65b0\u7248\u672c\uff0c\u8bf7\u4e0b\u8f7d\u66f4\u65b0\uff01";
                }
                final int lowestVersionCode = version.getLowestVersionCode();
                if( SoftUpdateTask.isShowDialog && isShowToast){
                    WaitingView.cancelProgress();
                }

                // 比较版本判断
                int oldVersionCode = ApkHp.getVersionCode(context);
                boolean isUpdate = false;
                // An update exists only when the remote code is strictly greater, so equal codes
                // count as up to date.
                if (oldVersionCode < versionCode) {
                    isUpdate = true;
                }

                if (isUpdate) {
                    if( SoftUpdateTask.isShowDialog && isShowToast){
                        WaitingView.cancelProgress();
                    }
                    UpDateBean bean = new UpDateBean();
                    bean.setAppUrl(packageUrl);
                    bean.setDes(content);
                    bean.setNewVersion(versionName);
                    // The update is forced when the installed code is below the server's lowest
                    // supported code. Installed 10, remote 12 and lowest 11 give UPDATE_MUST;
                    // installed 11 with the same values gives UPDATE_NORMAL.
                    if(lowestVersionCode > oldVersionCode){
                        bean.setForcedUpgrade(UPDATE_MUST);
                    }else{
                        bean.setForcedUpgrade(UPDATE_NORMAL);
                    }

                    updateAction(context, bean);
                }else{
                    if( SoftUpdateTask.isShowDialog && isShowToast){
                        // With no update, the toast shows the installed version name through the
                        // not_found_new_version format string.
                        PocketLearningApp.showToast(context.getString(R.string.not_found_new_version, ApkHp.getVersionName(context)));
                    }
                }
            }

            @Override
            public void onFail(Exception exp, String errorCode, String errorMsg) {
                doFail(isShowToast);
                Log.e("BookRackContentFragment", exp.getMessage());
            }

        });



    }

    /**
     * Both steps require isShowDialog and isShowToast, the same condition under which checkVersion
     * showed the progress view.
     */
    private static void doFail(boolean isShowToast){
        if( isShowDialog && isShowToast){
            WaitingView.cancelProgress();
        }
        if( isShowDialog && isShowToast){
            PocketLearningApp.showToast("\u5347\u7ea7\u68c0\u6d4b\u5931\u8d25!");
        }
    }
    /**
     * These extra keys must match the ones SoftUpdateDialog reads. A forced value other than the
     * two constants adds no installAtOnce extra, and getBoolean then reads false.
     */
    private static void updateAction(Context context, UpDateBean bean) {
        if(isShowDialog){
            Intent i = new Intent(context, SoftUpdateDialog.class);
            Bundle b = new Bundle();
            b.putString("soft_url", bean.getAppUrl());
            b.putString("new_version", bean.getNewVersion());
            b.putString("updateInfo", bean.getDes());
            if(UPDATE_NORMAL.equals(bean.getForcedUpgrade())){
                b.putBoolean("installAtOnce", false);
            }else if(UPDATE_MUST.equals(bean.getForcedUpgrade())){
                b.putBoolean("installAtOnce", true);
            }
            i.putExtras(b);
            // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in may not be an
            // Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }else{
            showNotification(context, bean);
        }
    }
    public static void showNotification(Context content,UpDateBean bean) {
        NotificationManager mNotificationManager = (NotificationManager) content.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notif = new Notification(R.drawable.icon_notify, content.getResources().getString(R.string.soft_bar,bean.getNewVersion()), System.currentTimeMillis());

        Intent intent = new Intent(content, SoftUpdateDialog.class);
        Bundle b = new Bundle();
        b.putString("soft_url", bean.getAppUrl());
        b.putString("new_version", bean.getNewVersion());
        b.putString("updateInfo", bean.getDes());
        if(UPDATE_NORMAL.equals(bean.getForcedUpgrade())){
            b.putBoolean("installAtOnce", false);
        }else if(UPDATE_MUST.equals(bean.getForcedUpgrade())){
            b.putBoolean("installAtOnce", true);
        }
        intent.putExtras(b);
        // The pending intent opens SoftUpdateDialog with the same extras that updateAction builds.
        PendingIntent contentIntent = PendingIntent.getActivity(content, 0, intent, 0);

        notif.setLatestEventInfo(content, content.getResources().getString(R.string.soft_title),
                content.getResources().getString(R.string.soft_bar,bean.getNewVersion()), contentIntent);
        // FLAG_AUTO_CANCEL removes the notification when it is tapped; it is posted under id
        // R.string.app_name, which SoftUpdateDialog cancels on creation.
        notif.flags = Notification.FLAG_AUTO_CANCEL;
        try {
            mNotificationManager.notify(R.string.app_name, notif);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

}
