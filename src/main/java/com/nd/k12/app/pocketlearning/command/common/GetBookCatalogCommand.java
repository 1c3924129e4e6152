/*
 * Fetches a book's catalog from CommonBiz, passing the book id together with the caller's
 * lastModify value. Both are fixed at construction, the list is returned as is, and
 * APIRequestException propagates out of execute.
 */
package com.nd.k12.app.pocketlearning.command.common;

import com.nd.k12.app.pocketlearning.api.response.BookCatalogResp;
import com.nd.k12.app.pocketlearning.business.CommonBiz;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.frame.command.RequestCommand;

import java.util.List;

public class GetBookCatalogCommand extends
		RequestCommand<List<BookCatalogResp>> {

	private String bookId;
	private int lastModify;

	public GetBookCatalogCommand(String bookId, int lastModify) {
		this.bookId = bookId;
		this.lastModify = lastModify;
	}

	@Override
	public List<BookCatalogResp> execute() throws APIRequestException {
		return CommonBiz.getBookCatalog(bookId, lastModify);
	}
}
