/*
 * Fetches one page of user messages by passing the page number, page size and context unchanged to
 * UserBiz.findUserMessageList, and returns the UserMessageResp list.
 */
package com.nd.k12.app.pocketlearning.command.user;

import android.content.Context;

import com.nd.k12.app.pocketlearning.api.response.UserMessageResp;
import com.nd.k12.app.pocketlearning.business.UserBiz;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.frame.command.RequestCommand;

import java.util.List;

public class GetMessageListCommand extends
		RequestCommand<List<UserMessageResp>> {

	private int pageNum;
	private int pageSize;
	private Context context;

	/**
	 * The page number and size are stored without checks and reach findUserMessageList exactly as
	 * passed.
	 */
	public GetMessageListCommand(int pageNum, int pageSize, Context context) {
		this.pageNum = pageNum;
		this.pageSize = pageSize;
		this.context = context;
	}

	@Override
	public List<UserMessageResp> execute() throws APIRequestException {
		return UserBiz.findUserMessageList(pageNum, pageSize, context);
	}

}
