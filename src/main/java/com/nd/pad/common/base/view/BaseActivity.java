/*
 * Activity base that, on creation, stores the application context, the activity itself and the
 * concrete class name, then sets the subclass's layout. Account calls (reading account info, going
 * to login, logout and the login check) are passed on to the BaseApplication. Subclasses provide
 * the layout id and afterCreate.
 */
package com.nd.pad.common.base.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.nd.smartcan.accountclient.core.AccountInfo;
import com.nd.smartcan.frame.view.SmartCanActivity;

public abstract class BaseActivity extends SmartCanActivity {

	protected Context mContext;
	protected Activity mActivity;
	protected String TAG;

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected final void onBaseCreate(Bundle savedInstanceState) {
		mContext = this.getApplicationContext();
		mActivity = this;
		// This is the fully qualified name of the concrete subclass, not of BaseActivity.
		TAG = getClass().getName();
		int layout = getLayoutId();
		// A layout id of zero or less skips setContentView, so the subclass must set its own
		// content.
		if (layout > 0) {
			setContentView(layout);
		}
	}

	@Override
	protected abstract void afterCreate(Bundle savedInstanceState);

	protected abstract int getLayoutId();

	@SuppressWarnings("unchecked")
	@Override
	protected <T> T findView(int id) {
		// The cast is unchecked and targets whatever type the caller assigns to, so a mismatched
		// view type fails with ClassCastException at the call site.
		return (T) findViewById(id);
	}

	/**
	 * 获取AccountInfo对象
	 * 
	 * @return AccountInfo对象
	 */
	public AccountInfo getAccountInfo() {
		return getAppContext().getAccountInfo();
	}

	/**
	 * 跳转进入登陆界面
	 * 
	 * @param handler
	 */
	public void goLoginActivity(Handler handler) {
		getAppContext().goLoginActivity(handler);
	}

	/**
	 * 跳转进入登陆界面
	 */
	public void goLoginActivity() {
		getAppContext().goLoginActivity(null);
	}

	/**
	 * 注销登陆用户信息
	 */
	public void logout() {
		getAppContext().logout();
	}

	/**
	 * 注销登陆用户信息
	 */
	public void logout(Handler handler) {
		getAppContext().logout(handler);
	}

	/**
	 * 判断当前登陆状态
	 */
	public boolean isLogin() {
		AccountInfo info = getAccountInfo();
		// Reads the application's cached account info, which loads lazily on the first call.
		return null != info;
	}

	/**
	 * 获取BaseApplication对象
	 */
	public BaseApplication getAppContext() {
		// Requires the app's Application class to be BaseApplication or a subclass; any other
		// class throws ClassCastException.
		return (BaseApplication) getApplication();
	}
}
