/*
 * Removes a collection entry in two steps. When UserManager reports that the user is logged in,
 * UserBiz.removeCollection deletes it on the server. CollectBiz.delete then removes the local
 * record for the same book and content ids in every case.
 */
package com.nd.k12.app.pocketlearning.command.user;

import android.content.Context;

import com.nd.k12.app.pocketlearning.business.CollectBiz;
import com.nd.k12.app.pocketlearning.business.UserBiz;
import com.nd.k12.app.pocketlearning.common.UserManager;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.frame.command.RequestCommand;

/**
 * 删除收藏
 *
 */
public class RemoveCollectionCommand extends RequestCommand<String> {
    
    private String bookId;

    private String contentId;

    private Context context;

    public RemoveCollectionCommand(String bookId, String contentId, Context context) {
        this.bookId = bookId;
        this.contentId = contentId;
        this.context = context;
    }

    @Override
    public String execute() throws APIRequestException {  
    	// Returned empty when the user is not logged in or the remote removal throws, since the
    	// exception is only printed.
    	String result = "";
    	try {
    		if(UserManager.getInstance().hadLogin(context)) {
                result = UserBiz.removeCollection(bookId, contentId, context); //执行命令
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Runs after the try, so the local entry is deleted even when the server call was skipped
        // or failed.
        CollectBiz.delete(context, bookId, contentId);
        return result;
    }

}
