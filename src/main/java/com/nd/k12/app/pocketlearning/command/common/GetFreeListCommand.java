/*
 * Fetches one page of free books from CommonBiz, using the page number and size fixed at
 * construction. The list is returned unwrapped, and exceptions pass straight through execute.
 */
package com.nd.k12.app.pocketlearning.command.common;

import com.nd.k12.app.pocketlearning.api.response.BookResp;
import com.nd.k12.app.pocketlearning.business.CommonBiz;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.frame.command.RequestCommand;

import java.util.List;

public class GetFreeListCommand extends RequestCommand<List<BookResp>> {
	private int pageNum;
	private int pageSize;

	public GetFreeListCommand(int pageNum, int pageSize) {
		this.pageNum = pageNum;
		this.pageSize = pageSize;
	}

	@Override
	public List<BookResp> execute() throws APIRequestException {
		return CommonBiz.getFreeList(pageNum, pageSize);
	}

}
