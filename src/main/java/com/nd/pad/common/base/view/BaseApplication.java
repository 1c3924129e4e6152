/*
 * Application that, after creation, registers itself as the login, register and account observer
 * on an AccountProxy and installs the default crash handler. The current AccountInfo is kept in a
 * field that the observer callbacks and logout update. A static context is exposed for code that
 * has no Context of its own.
 */
package com.nd.pad.common.base.view;

import android.content.Context;
import android.os.Handler;

import com.nd.pad.common.account.AccountProxy;
import com.nd.pad.common.account.IAccountObserver;
import com.nd.pad.common.account.ILoginObserver;
import com.nd.pad.common.account.IRegisterObserver;
import com.nd.pad.common.base.DefCrashHandler;
import com.nd.smartcan.accountclient.core.AccountInfo;
import com.nd.smartcan.frame.SmartCanApp;

public class BaseApplication extends SmartCanApp implements ILoginObserver,
		IRegisterObserver, IAccountObserver {

	private AccountProxy mAccountProxy;
	private static Context sAppContext;
	private AccountInfo mAccountInfo;

	public static Context getAppContext() {
		return sAppContext;
	}

	@Override
	public void afterCreate() {
		// Set first, so the static context is available before the proxy and the crash handler are
		// built; it stays null until afterCreate runs.
		sAppContext = this;
		// 初始化用户中心代理类
		mAccountProxy = new AccountProxy(this);
		mAccountProxy.setObserver(this, this, this);

		// 捕获应用程序异常
		DefCrashHandler cath = new DefCrashHandler();
		cath.init(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// The null check covers the case where afterCreate never ran.
		if (null != mAccountProxy)
			mAccountProxy.releaseAccountProxy(this);
	}

	/**
	 * 获取用户账户信息接口
	 */
	public AccountInfo getAccountInfo() {
		// Loaded lazily; afterwards onLoginSuccess and onAccountChange replace it, and
		// onAccountLogout and logout clear it.
		if (null == mAccountInfo) {
			// Needs afterCreate to have run, since mAccountProxy is only assigned there.
			mAccountInfo = mAccountProxy.getAccountInfo(this);
		}
		return mAccountInfo;
	}

	/**
	 * 登陆成功接口
	 */
	@Override
	public void onLoginSuccess(AccountInfo accountInfo) {
		mAccountInfo = accountInfo;
	}

	@Override
	public void onLoginFailure(int errorcode, String message) {
	}

	@Override
	public void onLoginCancle() {
	}

	@Override
	public void onAccountLogout() {
		mAccountInfo = null;
	}

	@Override
	public void onAccountChange(AccountInfo accountInfo) {
		mAccountInfo = accountInfo;
	}

	@Override
	public void onRegisterSuccess() {
	}

	@Override
	public void onRegisterFailure() {
	}

	@Override
	public void onRegisterCancle() {
	}

	/**
	 * 跳转进入登陆界面
	 * 
	 * @param handler
	 */
	public void goLoginActivity(Handler handler) {
		if (null != mAccountProxy) {
			mAccountProxy.login(this, handler);
		}
	}

	/**
	 * 跳转进入登陆界面
	 */
	public void goLoginActivity() {
		goLoginActivity(null);
	}

	/**
	 * 注销登陆用户信息
	 */
	public void logout() {
		logout(null);
	}

	/**
	 * 注销登陆用户信息
	 */
	public void logout(Handler handler) {
		if (null != mAccountProxy)
			mAccountProxy.logout(this, handler);
		// Cleared even when there is no proxy, so the next getAccountInfo reloads from the proxy.
		mAccountInfo = null;
	}

	/**
	 * 判断是否为登陆用户
	 */
	public boolean isLogin() {
		AccountInfo info = null;
		if (null != mAccountProxy) {
			// Unlike getAccountInfo, this asks the proxy every time instead of reading the cached
			// field, and returns false before afterCreate.
			info = mAccountProxy.getAccountInfo(this);
		}
		return null != info;
	}

}
