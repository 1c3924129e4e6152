/*
 * Removes one book from the bookshelf by passing its id and the context to
 * UserBiz.removeBookFromShelf, and returns that call's string result unchanged from execute.
 */
package com.nd.k12.app.pocketlearning.command.user;

import android.content.Context;

import com.nd.k12.app.pocketlearning.business.UserBiz;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.frame.command.RequestCommand;

/**
 * 从书架移除小教材
 *
 */
public class RemoveBookFromShelfCommand extends RequestCommand<String> {
    
    private String bookId;

    private Context context;

    public RemoveBookFromShelfCommand(String bookId, Context context) {
        this.bookId = bookId;
        this.context = context;
    }

    @Override
    public String execute() throws APIRequestException {  
        return UserBiz.removeBookFromShelf(bookId, context); //执行命令
    }

}
