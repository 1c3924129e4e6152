/*
 * Submits the feedback text through UserBiz.feedback with the stored context. The constructor
 * takes the text first and the context second, and the string result is returned unchanged.
 */
package com.nd.k12.app.pocketlearning.command.user;

import android.content.Context;

import com.nd.k12.app.pocketlearning.business.UserBiz;
import com.nd.k12.app.pocketlearning.command.BaseCommand;
import com.nd.pad.common.net.APIRequestException;

public class FeedbackCommand extends BaseCommand<String> {

	private Context context;
	
	private String content;

	public FeedbackCommand(String content, Context context) {
		this.content = content;
		this.context = context;
	}

	@Override
	public String doExecute() throws APIRequestException {
		return UserBiz.feedback(content, context);
	}

}
