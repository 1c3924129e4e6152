/*
 * Turns a login-failure broadcast into a call on the ILoginCallback set through setCallback,
 * passing along the error_code string extra.
 */
package com.nd.smartcan.accountclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.smartcan.accountclient.core.ILoginCallback;

/**
 * 登录失败Receiver<br>
 */
public class LoginFailReceiver extends BroadcastReceiver
{
	private ILoginCallback mCallback;
	
	/**
	 * Sets the callback.
	 *
	 * @param callback the new callback
	 */
	public void setCallback(ILoginCallback callback)
	{
		this.mCallback = callback;
	}
	
	@Override
	public void onReceive(final Context context, Intent intent)
	{
		// Null when the broadcast has no error_code extra, and it is then passed on as null.
		String errorCode = intent.getStringExtra("error_code");
		if (this.mCallback != null)
		{
			this.mCallback.onLoginFail(errorCode);
		}
	}
}
