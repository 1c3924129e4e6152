/*
 * Adds a collection entry in two steps. When UserManager reports that the user is logged in, the
 * book and content ids go to UserBiz.addCollection. After that, CollectBiz.insert stores the book
 * id, content id, label and path locally, whether the remote call ran, was skipped or failed.
 */
package com.nd.k12.app.pocketlearning.command.user;

import android.content.Context;

import com.nd.k12.app.pocketlearning.business.CollectBiz;
import com.nd.k12.app.pocketlearning.business.UserBiz;
import com.nd.k12.app.pocketlearning.common.UserManager;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.frame.command.RequestCommand;

/**
 * 添加收藏
 *
 */
public class AddCollectionCommand extends RequestCommand<String> {
    
    private String bookId;

    private String contentId;

    private Context context;
    
    private String label;
    
    private String path;

    public AddCollectionCommand(String bookId, String contentId, Context context, String label, String path) {
        this.bookId = bookId;
        this.contentId = contentId;
        this.context = context;
        this.label = label;
        this.path = path;
    }

    @Override
    public String execute() throws APIRequestException {  
    	// Stays empty when the user is not logged in or the remote call throws, so the caller gets
    	// an empty string in both cases.
    	String result = "";
    	try {
    		if(UserManager.getInstance().hadLogin(context)) {
                result = UserBiz.addCollection(bookId, contentId, context); //执行命令
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Sits outside the try, so the local record is written even when the remote add is
        // skipped.
        CollectBiz.insert(context, bookId, contentId, label, path);
        return result;
    }

}
