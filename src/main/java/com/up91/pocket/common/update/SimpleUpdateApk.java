/*
 * Checks a remote version record and, depending on the result, asks the user to update the app. A
 * caller gets the shared instance and calls update. Automatic calls are throttled by a timestamp
 * kept in shared preferences. Manual calls skip that limit and report progress and failure with
 * toasts. The check runs in a GetVersionMsgTask that posts its result to mainHandler, which stores
 * the Version and calls showResult to choose a forced-update, optional-update or no-update dialog,
 * whose update button starts UpdateAPKService with the version's download URL.
 */
package com.up91.pocket.common.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.up91.pocket.R;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.asyncTasks.GetVersionMsgTask;
import com.up91.pocket.common.var.Config;
import com.up91.pocket.common.var.OperationVar;
import com.up91.pocket.common.var.SharedPreferenceConstants;
import com.up91.pocket.model.dto.Version;
import com.up91.pocket.service.UpdateAPKService;
import com.up91.pocket.util.SharedPreferencesUtil;
import com.up91.pocket.view.helper.ToastHelper;

public class SimpleUpdateApk {

    /**
     * The single shared instance, so its pending task, mode flags and last Version carry over
     * between callers.
     */
    private static SimpleUpdateApk sSimpleUpdateApk;

    /**
     * Replaced on every getInstance call, so dialogs and toasts use the most recent caller's
     * context.
     */
    private Context mContext;
    /**
     * True for manual checks: progress and failure toasts are shown and the no-new-version dialog
     * is allowed.
     */
    private boolean mIsExplicit;
    /**
     * True for automatic checks, which run only after the check interval has passed.
     */
    private boolean mIsSetInterval;
    private Version mVersion;
    /**
     * Non-null while a check is in flight; getLatestVersion starts a task only when this is null,
     * and the handler clears it when the result arrives.
     */
    private GetVersionMsgTask mGetVersionMsgTask;

    /**
     * Built with the no-argument Handler constructor, so it delivers on the looper of the thread
     * that first creates the instance.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 版本检查结果
                case OperationVar.GET_LATEST_VERSION:
                    // A null result means the check failed; only manual checks report that to the
                    // user.
                    if (msg.obj != null) {
                        mVersion = (Version) msg.obj;
                        ToastHelper.clear();
                        // Cleared before showResult so that a later update call can start a fresh
                        // check.
                        mGetVersionMsgTask = null;
                        showResult();
                    } else {
                        mGetVersionMsgTask = null;
                        if (mIsExplicit) {
                            ToastHelper.displayToast(mContext, "检查更新失败");
                        }
                    }
                    break;
            }
        }
    };

    private SimpleUpdateApk(Context activity) {
        this.mContext = activity;
    }

    public static SimpleUpdateApk getInstance(Context activity) {
        if (sSimpleUpdateApk == null) {
            sSimpleUpdateApk = new SimpleUpdateApk(activity);
        } else {
            sSimpleUpdateApk.mContext = activity;
        }
        return sSimpleUpdateApk;
    }

    public void update(boolean isAuto) {
        if (isAuto) {
            mIsSetInterval = true;
            mIsExplicit = false;
        } else {
            mIsSetInterval = false;
            mIsExplicit = true;
        }
        getLatestVersion();
    }

    private void getLatestVersion() {
        // hasExceedCheckInterval also stores the current time when it returns true, so the next
        // automatic call within the interval returns here.
        if (mIsSetInterval && !this.hasExceedCheckInterval()) {
            return;
        }

        if (mIsExplicit) {
            ToastHelper.displayToast(mContext, R.string.update_app_tip);
        }

        // If a check is already running, a second call only shows the toast, and the pending
        // task's result is shown once.
        if (mGetVersionMsgTask == null) {
            mGetVersionMsgTask = new GetVersionMsgTask(mContext, mainHandler);
            mGetVersionMsgTask.execute();
        }
    }

    private void showResult() {
        if (this.mVersion == null) {
            return;
        }
        String desc;
        // A forced update takes priority over isNew; an automatic check with neither flag set
        // shows nothing.
        if (this.mVersion.isForcedUpdate()) {
            desc = "检测到新版本：<br />%s<br />%s<br />当前版本无法使用，需要更新!";
            desc = String.format(desc, mVersion.getVersionTitle(), mVersion.getVersionMsg());
            showForcedUpdateDialog(R.string.update_app_dlg_title1, desc);
        } else if (this.mVersion.isNew() && !this.mVersion.isForcedUpdate()) {
            desc = "检测到新版本：<br />%s<br />%s<br />您是否下载新版本？";
            desc = String.format(desc, mVersion.getVersionTitle(), mVersion.getVersionMsg());
            showUpdateDialog(R.string.update_app_dlg_title1, desc);
        } else if (mIsExplicit) {
            showNoNewVersionDialog();
        }
    }

    private void showNoNewVersionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.update_app_dlg_title2);
        builder.setMessage(R.string.update_app_dlg_msg2);
        builder.setPositiveButton(R.string.update_app_dlg_btn_p, null);
        builder.create().show();
    }

    private void showUpdateDialog(int title, String message) {
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(Html.fromHtml(message))
                .setNeutralButton(R.string.update_app_dlg_btn_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent mIntent = new Intent(mContext, UpdateAPKService.class);
                        mIntent.putExtra("apkPath", mVersion.getVersionURL());
                        mContext.startService(mIntent);
                    }
                })
                .setNegativeButton(R.string.update_app_dlg_btn_n, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Recording the time here makes automatic checks stay quiet until the
                        // interval passes again; pressing update records nothing.
                        saveLastUpdateTime();
                    }
                })
                .create()
                .show();
    }

    private void showForcedUpdateDialog(int title, String message) {
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(Html.fromHtml(message))
                .setNeutralButton(R.string.update_app_dlg_btn_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent mIntent = new Intent(mContext, UpdateAPKService.class);
                        mIntent.putExtra("apkPath", mVersion.getVersionURL());
                        mContext.startService(mIntent);
                    }
                })
                .setNegativeButton(R.string.update_app_dlg_btn_exit_n, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Refusing a forced update records the time, then shuts the app down.
                        saveLastUpdateTime();
                        MyApp.getInstance().exit();
                    }
                })
                .create()
                .show();
    }

    /**
     * 缓存上次更新检查的时间
     */
    private void saveLastUpdateTime() {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getSyscfgSp(mContext);
        sp.putLongValue(SharedPreferenceConstants.SYSCFG_LASTUPDATETIME, System.currentTimeMillis());
    }

    /**
     * 判断是否超过版本更新检测的时间间隔
     *
     * @return 超过返回true
     */
    private boolean hasExceedCheckInterval() {
        boolean hasExceedCheckInterval = false;
        SharedPreferencesUtil sp = SharedPreferencesUtil.getSyscfgSp(mContext);
        long lastUpdateTime = sp.getLong(SharedPreferenceConstants.SYSCFG_LASTUPDATETIME);
        // Example: a stored time of 1,000,000 with now at 87,400,001 gives 87,400,000 <
        // 87,400,001, so the interval has passed and the stored time becomes now.
        if (Config.DEFAULT_EXPIRE_TIME + lastUpdateTime < System.currentTimeMillis()) {
            lastUpdateTime = System.currentTimeMillis();
            sp.putLongValue(SharedPreferenceConstants.SYSCFG_LASTUPDATETIME, lastUpdateTime);
            hasExceedCheckInterval = true;
        }
        return hasExceedCheckInterval;
    }
}
