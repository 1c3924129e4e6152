/*
 * Loads the bookshelf list for one subject id through UserBiz.getBookShelf and returns the
 * BookshelfBookResp list exactly as that call gives it.
 */
package com.nd.k12.app.pocketlearning.command.user;

import android.content.Context;

import com.nd.k12.app.pocketlearning.api.response.BookshelfBookResp;
import com.nd.k12.app.pocketlearning.business.UserBiz;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.frame.command.RequestCommand;

import java.util.List;

public class GetBookShelfCommand extends RequestCommand<List<BookshelfBookResp>> {
	
	private Context context;
	private String subjectId;
	
	/**
	 * The subject id comes first and the context second, and both are kept until execute runs.
	 */
	public GetBookShelfCommand(String subjectId, Context context) {
		this.subjectId = subjectId;
		this.context = context;
	}

	@Override
    public List<BookshelfBookResp> execute() throws APIRequestException {
         return UserBiz.getBookShelf(subjectId, context);
    }
}
