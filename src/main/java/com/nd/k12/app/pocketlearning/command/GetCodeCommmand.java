/*
 * Requests a registration SMS code for an account through AccountBiz, and BaseCommand turns any
 * failure into an error event.
 */
package com.nd.k12.app.pocketlearning.command;

import android.content.Context;

import com.nd.k12.app.pocketlearning.business.AccountBiz;
import com.nd.pad.common.net.APIRequestException;

public class GetCodeCommmand extends BaseCommand<Boolean>{
	String account;
	public GetCodeCommmand(Context context, String account){
		this.account = account;
	}
	@Override
	public Boolean doExecute() throws APIRequestException {
		return AccountBiz.sendRegisterSMS(account);
	}

}
