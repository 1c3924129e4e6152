/*
 * Callback contract for login outcomes: success with the current user, failure with a message, and
 * logoff.
 */
package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.accountclient.CurrentUser;

public interface ILoginCallback {
	
	void onLoginSuccess(CurrentUser currentUser);
	
	void onLoginFail(String msg);
	
	void onLogoff();

}
