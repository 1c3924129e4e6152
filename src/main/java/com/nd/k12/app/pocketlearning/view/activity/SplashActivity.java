/*
 * Drives the launch screen through a chain of data stages and then leaves for the main screen. If
 * the preloading flag for the current version code is still unset, the user is logged out and a
 * preloading load and save run, followed by an update load and save; otherwise only the update
 * stages run. Each stage builds a new DataTaskPool whose listener starts the next stage.
 * Preloading errors jump to the update stages, and update errors jump straight to startSuccess.
 * startSuccess either validates the stored token before opening the main screen or opens it
 * directly.
 */
package com.nd.k12.app.pocketlearning.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.nd.k12.app.common.app.BaseActivity;
import com.nd.k12.app.common.basedata.DataAction;
import com.nd.k12.app.common.basedata.DataTaskPool;
import com.nd.k12.app.common.util.AppHelper;
import com.nd.k12.app.common.util.SharedPreferencesUtil;
import com.nd.k12.app.pocketlearning.basedata.BaseDataTaskFactory;
import com.nd.k12.app.pocketlearning.basedata.preloading.BasedataBookPreloading;
import com.nd.k12.app.pocketlearning.command.BaseCommandCallback;
import com.nd.k12.app.pocketlearning.command.ValidateTokenNewCommmand;
import com.nd.k12.app.pocketlearning.common.ActivityUtil;
import com.nd.k12.app.pocketlearning.common.UserManager;
import com.nd.pad.common.base.event.CallbackEvent;
import com.up91.pocket.R;

import java.util.List;

public class SplashActivity extends BaseActivity {

    /**
     * Label shared by every listener: onProgress writes the stage's progress text and onError
     * writes the error message.
     */
    TextView mLoadingProgress;
    /**
     * Replaced by a new pool at the start of each stage, so it only ever refers to the stage
     * currently running.
     */
    DataTaskPool mTaskPool;

    /**
     * First preloading stage. On success it moves to saving. On error it skips both the save and
     * setPreloadingForVersion, so the flag stays unset and preloading runs again on the next
     * launch.
     */
    DataTaskPool.OnDataActionListener mLoadingDataPreloadingListener = new DataTaskPool.OnDataActionListener() {
        @Override
        public void onSuccess() {
            doSaveDataForPreloading();
        }

        @Override
        public void onProgress(String message) {
            mLoadingProgress.setText("初始化" + message + "...");
        }

        @Override
        public void onError(String message) {
            Log.e(TAG, "Preloading doLoadDataForPreloading onError");
            mLoadingProgress.setText(message);
            doLoadDataForUpdate();
        }
    };

    /**
     * Only success path that calls setPreloadingForVersion, so preloading counts as done for this
     * version only after both preloading stages succeed.
     */
    DataTaskPool.OnDataActionListener mSaveDataPreloadingListener = new DataTaskPool.OnDataActionListener() {
        @Override
        public void onSuccess() {
            setPreloadingForVersion(mContext);
            doLoadDataForUpdate();
        }

        @Override
        public void onProgress(String message) {
            mLoadingProgress.setText("预加载" + message + "...");
        }

        @Override
        public void onError(String message) {
            Log.e(TAG, "Preloading doSaveDataForPreloading() onError");
            mLoadingProgress.setText(message);
            doLoadDataForUpdate();
        }
    };

    /**
     * On error the update save is skipped and startup finishes at once.
     */
    DataTaskPool.OnDataActionListener mLoadDataUpdateListener = new DataTaskPool.OnDataActionListener() {
        @Override
        public void onSuccess() {
            doSaveDataForUpdate();
        }

        @Override
        public void onProgress(String message) {
            mLoadingProgress.setText("正在更新" + message + "...");
        }

        @Override
        public void onError(String message) {
            Log.e(TAG, "Update doLoadDataForUpdate() onError");
            mLoadingProgress.setText(message);
            startSuccess();
        }
    };

    /**
     * Both outcomes reach startSuccess, so a failed update save does not stop the launch.
     */
    DataTaskPool.OnDataActionListener mSaveDataUpdateListener = new DataTaskPool.OnDataActionListener() {
        @Override
        public void onSuccess() {
            startSuccess();
        }

        @Override
        public void onProgress(String message) {
            mLoadingProgress.setText("正在更新" + message + "...");
        }

        @Override
        public void onError(String message) {
            Log.e(TAG, "Update doSaveDataForUpdate() onError");
            mLoadingProgress.setText(message);
            startSuccess();
        }
    };

    /**
     * The result is not inspected, so the main screen opens whether token validation succeeded or
     * failed.
     */
    BaseCommandCallback<Boolean> mValidateTokenCallback = new BaseCommandCallback<Boolean>() {
        @Override
        public void callback(CallbackEvent<Boolean> result) {
            switchToMainNew();
        }
    };

    /**
     * Builds the key from the version code; for version code 12 the key is
     * "key_sp_preloading_for_version_12". A missing key reads as true, so a new install or a new
     * version code counts as a first start.
     */
    public boolean preloadingForVersion(Context context) {
        int version = AppHelper.getVersionCode(context);
        return SharedPreferencesUtil.getBoolean(context, "key_sp_preloading_for_version_" + version, true);
    }

    /**
     * Stores false under the same per-version key; keys written for earlier version codes are left
     * as they are.
     */
    public void setPreloadingForVersion(Context context) {
        int version = AppHelper.getVersionCode(context);
        SharedPreferencesUtil.setBoolean(context, "key_sp_preloading_for_version_" + version, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void afterCreate(Bundle bundler) {
        UserManager.getInstance().clear();
        mLoadingProgress = (TextView) findView(R.id.loading_progress);

        // Decides between the full preloading chain and the update-only chain.
        boolean firstStartForVersion = preloadingForVersion(mContext);
        if (firstStartForVersion) {
            // Only on a first start for this version code is the user signed out, before any data
            // is loaded.
            UserManager.getInstance().logout(mContext);

            // 预加载数据
            doLoadDataForPreloading();
        } else {
            doLoadDataForUpdate();
        }
    }

    private void doLoadDataForPreloading() {
        Log.d(TAG, "Preloading doLoadDataForPreloading()");

        // A fresh pool per stage means the listener set here only ever triggers the next stage of
        // the chain.
        mTaskPool = new DataTaskPool(mContext);
        mTaskPool.setOnDataActionListener(mLoadingDataPreloadingListener);

        BasedataBookPreloading basedataBookPreloading = new BasedataBookPreloading(mContext);
        mTaskPool.addTask(basedataBookPreloading);
        mTaskPool.execute();
    }

    private void doSaveDataForPreloading() {
        Log.d(TAG, "Preloading doSaveDataForPreloading()");

        mTaskPool = new DataTaskPool(mContext);
        mTaskPool.setOnDataActionListener(mSaveDataPreloadingListener);

        // The factory builds the list of actions for the code passed in; the update stages below
        // use other codes.
        List<DataAction<?>> list = BaseDataTaskFactory.getInstance().makeTask(mContext, 6);
        mTaskPool.addTask(list);
        mTaskPool.execute();
    }

    private void doLoadDataForUpdate() {
        Log.d(TAG, "Update doLoadDataForUpdate()");

        mTaskPool = new DataTaskPool(mContext);
        mTaskPool.setOnDataActionListener(mLoadDataUpdateListener);

        List<DataAction<?>> list = BaseDataTaskFactory.getInstance().makeTask(mContext, 3);
        mTaskPool.addTask(list);
        mTaskPool.execute();
    }

    private void doSaveDataForUpdate() {
        Log.d(TAG, "Update doSaveDataForUpdate()");

        mTaskPool = new DataTaskPool(mContext);
        mTaskPool.setOnDataActionListener(mSaveDataUpdateListener);

        List<DataAction<?>> list = BaseDataTaskFactory.getInstance().makeTask(mContext, 4);
        mTaskPool.addTask(list);
        mTaskPool.execute();
    }

    /**
     * Every path through the chain ends here, whether its stages succeeded or failed.
     */
    private void startSuccess() {
        Log.d(TAG, "application startSuccess()");

        final boolean hadLogin = UserManager.getInstance().hadLogin(mContext);

        if (hadLogin) {
            mLoadingProgress.setText("登录中...");
            autoLogin();
        }
        else {
            switchToMainNew();
        }
    }

    private void autoLogin() {
        Log.d(TAG, "Already logged in, get the account information from the server.");

        // Both tokens come from the stored login and are sent together in a single validation
        // command.
        String token = UserManager.getInstance().getToken(mContext);
        String refreshToken = UserManager.getInstance().getRefreshToken(mContext);

        ValidateTokenNewCommmand command = new ValidateTokenNewCommmand(mContext, token, refreshToken);
        // The result arrives in mValidateTokenCallback, which then calls switchToMainNew.
        this.postCommand(command, mValidateTokenCallback);
    }

    /**
     * finish() removes the splash screen from the back stack once the main screen has been
     * started.
     */
    private void switchToMainNew() {
        ActivityUtil.startMainNewActivity(mActivity);
        finish();
    }
}
