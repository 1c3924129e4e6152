/*
 * Registers a user through AccountBiz with an account, password and SMS verification code, and
 * yields the created User. BaseCommand converts any failure into an error event.
 */
package com.nd.k12.app.pocketlearning.command;

import android.content.Context;

import com.nd.k12.app.pocketlearning.business.AccountBiz;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.accountclient.core.User;

public class RegisterCommmand extends BaseCommand<User>{
	String smsCode;
	String account;
	String password;
	public RegisterCommmand(Context context, String account, String password , String nickName, String smsCode){
		this.smsCode = smsCode;
		this.account = account;
		this.password = password;
	}
	@Override
	public User doExecute() throws APIRequestException {
		
		return AccountBiz.registerUser(account, password,smsCode);
	}

}
