/*
 * Fetches one page of books filtered by subject and property from CommonBiz. The ids are kept as
 * ints and the page settings pass through unchanged.
 */
package com.nd.k12.app.pocketlearning.command.common;

import android.content.Context;

import com.nd.k12.app.pocketlearning.api.response.BookResp;
import com.nd.k12.app.pocketlearning.business.CommonBiz;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.frame.command.RequestCommand;

import java.util.List;

/**
 * 
 * @ClassName :GetBookListCommand
 * @Description  支持分页获取书籍列表
 *
 */
public class GetBookListCommand extends RequestCommand<List<BookResp>> {

	private int subjectId;
	private int propertyId;
	private int pageNum;
	private int pageSize;

	public GetBookListCommand(Context context, int subjectId, int propertyId,
			int pageNum, int pageSize) {
		this.pageNum = pageNum;
		this.pageSize = pageSize;
		this.subjectId = subjectId;
		this.propertyId = propertyId;
	}

	@Override
	public List<BookResp> execute() throws APIRequestException {
		// The int ids are converted to strings with + "" before the call, so subjectId 3 and
		// propertyId 7 are sent as "3" and "7".
		return CommonBiz.getBookList(subjectId + "", propertyId + "",
				pageNum, pageSize);
	}

}
