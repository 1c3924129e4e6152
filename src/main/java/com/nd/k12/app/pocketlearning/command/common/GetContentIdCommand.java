/*
 * Resolves the content id at a given index within a book by asking CommonBiz, and returns the id
 * string directly from execute.
 */
package com.nd.k12.app.pocketlearning.command.common;

import com.nd.k12.app.pocketlearning.business.CommonBiz;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.frame.command.RequestCommand;

public class GetContentIdCommand extends RequestCommand<String>{
	
	private String bookId;
	private int index;
	
	public GetContentIdCommand(String bookId, int index){
		this.bookId = bookId;
		this.index = index;
	}

	@Override
	public String execute() throws APIRequestException {
		return CommonBiz.getContentId(bookId, index);
	}
	
	
}
