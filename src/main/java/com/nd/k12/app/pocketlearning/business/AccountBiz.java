/*
 * Wraps the UCManager singleton in static calls for login, token checks, registration and SMS
 * codes. Login reports its result through the given callback. The other calls return directly and
 * pass AccountException up to the caller.
 */
package com.nd.k12.app.pocketlearning.business;

import com.nd.smartcan.accountclient.LoginCallback;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.core.User;

public final class AccountBiz {

	public static void login(String name, String password, LoginCallback callback) {
		UCManager.getInstance().login(name, password, callback);
	}

	public static boolean validateToken(String token) throws AccountException {
		return UCManager.getInstance().validateToken(token);
	}

	public static User registerUser(String mobile, String password, String code) throws AccountException {
		return UCManager.getInstance().registeUser(mobile, password, code);
	}
	
	/**
	 * Asks for an SMS code of type REGISTER. registerUser then takes that code as its third
	 * argument, with the same mobile.
	 */
	public static boolean sendRegisterSMS(String mobile) throws AccountException {
		return UCManager.getInstance().sendSMSCodeToUser(mobile, SMSOpType.REGISTER);
	}

	/**
	 * Asks for an SMS code of type RESETPWD, for UCManager.resetPassword with the same account.
	 */
	public static boolean sendResetPasswordSMS(String account) throws AccountException {
		return UCManager.getInstance().sendSMSCodeToUser(account, SMSOpType.RESETPWD);
	}

}
