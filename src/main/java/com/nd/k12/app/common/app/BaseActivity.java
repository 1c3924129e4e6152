/*
 * Base activity that sets up each screen in onBaseCreate and undoes the registration in onDestroy.
 * Setup stores the contexts and a class-name TAG, registers the screen with BaseActivityUtil and
 * inflates the subclass layout. It also owns one reusable non-cancelable ProgressDialog, a key
 * lock, a slide transition on every finish, and the Umeng analytics calls in onResume and onPause.
 */
package com.nd.k12.app.common.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.nd.smartcan.frame.view.SmartCanActivity;
import com.umeng.analytics.MobclickAgent;
import com.up91.pocket.R;

public abstract class BaseActivity extends SmartCanActivity {

    protected String TAG;

    protected ProgressDialog mDialog;

    protected Context mContext;

    protected Activity mActivity;

    public BaseActivity() {

    }

    /**
     * When true, onKeyDown returns false for every key without calling finish or the superclass
     * handler.
     */
    protected boolean locked = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (locked) {
            return false;
        }
        // Back goes through finish so that the slide transition is applied.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected final void onBaseCreate(Bundle savedInstanceState) {
        mContext = this.getApplicationContext();
        mActivity = this;
        BaseActivityUtil.addActivity(this);
        TAG = this.getClass().getSimpleName();
        // A layout id of zero or less skips setContentView, for subclasses that set no layout
        // file.
        if (getLayoutId() > 0) {
            this.setContentView(getLayoutId());
        }
    }

    protected abstract int getLayoutId();

    @Override
    protected abstract void afterCreate(Bundle savedInstanceState);

    /**
     * T is chosen by the caller, so a wrong type fails with ClassCastException where the result is
     * used.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected <T> T findView(int id) {
        return (T) findViewById(id);
    }

    public void showDiloag(int titleid, int msgid) {
        String title = getString(titleid);
        String message = getString(msgid);
        showDiloag(title, message);
    }

    public void showDiloag(String title, String message) {
        // Any open dialog is dismissed first, and the one instance is reused rather than replaced.
        dialogDismiss();
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
        }
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setTitle(title);
        mDialog.setMessage(message);
        // isDestroyed exists only from API 17, so older versions check isFinishing instead; either
        // way a dead activity gets no dialog.
        if (Build.VERSION.SDK_INT >= 17) {
            if (!isDestroyed()) {
                mDialog.show();
            }
        } else {
            if (!isFinishing()) {
                mDialog.show();
            }
        }
    }

    //改变title和message
    public void changeDiloag(String title, String message) {
        // Only the texts are updated, so a dialog dismissed earlier stays hidden; with no dialog
        // yet, one is created and shown.
        if (mDialog != null) {
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
            mDialog.setTitle(title);
            mDialog.setMessage(message);
        } else {
            showDiloag(title, message);
        }
    }

    /**
     * 设置等待框文字
     *
     * @param message 等待框文字
     */
    public void setDialogMessage(String message) {
        if (mDialog != null) mDialog.setMessage(message);
    }

    /**
     * 等待框是否显示
     *
     * @return true，dialog被显示
     */
    public boolean isDialogShow() {
        // False when no dialog was ever created.
        return mDialog != null ? mDialog.isShowing() : false;
    }

    /**
     * 数据操作 关闭等待框
     */
    public void dialogDismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    //UmengAnalytics
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    //UmengAnalytics
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void showToast(String str) {
        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after teardown so that BaseActivityUtil no longer lists or finishes this
        // instance.
        BaseActivityUtil.removeActivity(this);
    }

}
