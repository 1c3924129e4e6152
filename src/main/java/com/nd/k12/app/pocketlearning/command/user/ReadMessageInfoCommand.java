/*
 * Fetches one user message by its int id through UserBiz.getUserMessage with the stored context,
 * and returns the resulting string.
 */
package com.nd.k12.app.pocketlearning.command.user;

import android.content.Context;

import com.nd.k12.app.pocketlearning.business.UserBiz;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.frame.command.RequestCommand;

public class ReadMessageInfoCommand extends RequestCommand<String> {

	/**
	 * The id is final because it is set once in the constructor and only read when execute runs.
	 */
	private final int messageId;
	private Context context;

	public ReadMessageInfoCommand(int messsageId, Context context) {
		this.context = context;
		this.messageId = messsageId;
	}

	@Override
	public String execute() throws APIRequestException {
		return UserBiz.getUserMessage(messageId, context);
	}
}
