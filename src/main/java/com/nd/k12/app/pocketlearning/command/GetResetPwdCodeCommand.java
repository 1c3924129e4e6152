/*
 * Command that asks AccountBiz to send the password-reset SMS for the given account and returns
 * the Boolean it gets back; the context argument is not stored.
 */
package com.nd.k12.app.pocketlearning.command;

import android.content.Context;

import com.nd.k12.app.pocketlearning.business.AccountBiz;
import com.nd.pad.common.net.APIRequestException;

/**
 * 获取重置密码信息
 * 
 */
public class GetResetPwdCodeCommand extends BaseCommand<Boolean> {
	String account;

	public GetResetPwdCodeCommand(Context context,String account) {
		this.account = account;
	}

	@Override
	public Boolean doExecute() throws APIRequestException {

		return AccountBiz.sendResetPasswordSMS(account);
	}
}
