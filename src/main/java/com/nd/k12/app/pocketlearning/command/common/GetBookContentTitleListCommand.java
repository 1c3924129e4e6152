/*
 * Fetches the content titles under one catalog id from CommonBiz. The id is fixed at construction,
 * and any APIRequestException passes straight out of execute.
 */
package com.nd.k12.app.pocketlearning.command.common;

import com.nd.k12.app.pocketlearning.api.response.BookContextResp;
import com.nd.k12.app.pocketlearning.business.CommonBiz;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.frame.command.RequestCommand;

import java.util.List;

public class GetBookContentTitleListCommand extends RequestCommand<List<BookContextResp>>{
	
	private String catalogId;
	
	public GetBookContentTitleListCommand(String catalogId){
		this.catalogId = catalogId;
	}

	@Override
	public List<BookContextResp> execute() throws APIRequestException {
		return CommonBiz.getBookContentTitleList(this.catalogId);
	}
}
