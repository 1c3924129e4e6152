/*
 * Fetches the contents that precede a given content id from CommonBiz and returns the list
 * directly.
 */
package com.nd.k12.app.pocketlearning.command.common;

import com.nd.k12.app.pocketlearning.api.response.BookContextResp;
import com.nd.k12.app.pocketlearning.business.CommonBiz;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.frame.command.RequestCommand;

import java.util.List;

public class GetPreviousContentsCommand extends RequestCommand<List<BookContextResp>>{

	private String contentId;
	/**
	 * Fixed batch size: every execution asks for five preceding contents, and no setter changes
	 * it.
	 */
	private int count = 5;
	
	public GetPreviousContentsCommand(String contentId){
		this.contentId = contentId;
	}
	
	@Override
	public List<BookContextResp> execute() throws APIRequestException {
		return CommonBiz.getPreviousContents(contentId, count);
	}

	
}
