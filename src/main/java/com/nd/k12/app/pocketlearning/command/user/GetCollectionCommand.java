/*
 * Returns one book's collection list from the local CollectBiz store. When the user is logged in,
 * the server's entries are first copied into that store. Each BookCollectionResp from
 * UserBiz.getCollection becomes a CollectInfo, which is then passed to CollectBiz.insert. Because
 * of this, the returned list mixes what was already stored locally with what the server just sent.
 */
package com.nd.k12.app.pocketlearning.command.user;

import android.content.Context;

import com.nd.k12.app.pocketlearning.api.response.BookCollectionResp;
import com.nd.k12.app.pocketlearning.api.response.CollectInfo;
import com.nd.k12.app.pocketlearning.business.CollectBiz;
import com.nd.k12.app.pocketlearning.business.UserBiz;
import com.nd.k12.app.pocketlearning.common.UserManager;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.frame.command.RequestCommand;

import java.util.List;

public class GetCollectionCommand extends RequestCommand<List<CollectInfo>>{
	private Context context;
	private String bookId;
	
	public GetCollectionCommand(String bookId, Context context){
		this.bookId = bookId;
		this.context = context;
	}

	@Override
	public List<CollectInfo> execute() throws APIRequestException {
		try {
			if(UserManager.getInstance().hadLogin(context)) {
				List<BookCollectionResp> bookContextResps = UserBiz.getCollection(bookId, context);
				// A null reply from the server is skipped, leaving the local store as it was.
				if(bookContextResps != null) {
					for (BookCollectionResp bookCollection : bookContextResps) {
						CollectInfo collectInfo = new CollectInfo();
						collectInfo.setBook_id(bookId);
						collectInfo.setLabel(bookCollection.getContextName());
						// The content id becomes its string form, e.g. 15 becomes "15", to fill
						// the question id passed to insert.
						collectInfo.setQuestion_id(String.valueOf(bookCollection.getContextId()));
						collectInfo.setPath(bookCollection.getPath());
						CollectBiz.insert(context, collectInfo.getBook_id(), collectInfo.getQuestion_id(), collectInfo.getLabel(), collectInfo.getPath());
					}
				}
			}
		} catch (Exception e) {
			// A failure in the login check, fetch or any insert is printed and dropped. The local
			// list below is still returned, holding what was stored before plus any entries
			// inserted up to the failure.
			e.printStackTrace();
		}
		return CollectBiz.getCollectBooks(context, bookId);
	}
}
