/*
 * Handles a login-success broadcast by taking the CurrentUser from the current_user extra, storing
 * it in UCManager, setting up the security delegate and then handing the user to the
 * ILoginCallback.
 */
package com.nd.smartcan.accountclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.ILoginCallback;

/**
 * 登录获取用户信息成功Receiver<br>
 */
public class LoginSuccessReceiver extends BroadcastReceiver
{
	private ILoginCallback mCallback;
	
	/**
	 * 设置回调函数
	 * @param callback 回调函数
	 */
	public void setCallback(ILoginCallback callback)
	{
		this.mCallback = callback;
	}
	
	@Override
	public void onReceive(final Context context, Intent intent)
	{
		// With no callback set, the broadcast is ignored entirely, so the user is not stored
		// either.
		if (this.mCallback != null)
		{
			CurrentUser user = (CurrentUser)intent.getSerializableExtra("current_user");
			//保存用户信息并初始化SecurityDelegate。
			UCManager.getInstance().setCurrentUser(user);
			// Runs after setCurrentUser, so the callback only sees the user once both steps are
			// done.
			UCManager.getInstance().initSecurityDelegate();
			//调用回调函数
			this.mCallback.onLoginSuccess(user);
		}
	}
}
