/*
 * Downloads one book by passing its id and the context to UserBiz.downloadBook, and returns that
 * call's string result.
 */
package com.nd.k12.app.pocketlearning.command.user;

import android.content.Context;

import com.nd.k12.app.pocketlearning.business.UserBiz;
import com.nd.k12.app.pocketlearning.command.BaseCommand;
import com.nd.pad.common.net.APIRequestException;

/**
 * 下载小教材
 *
 */
public class DownLoadBookCommand extends BaseCommand<String> {
    
    private int bookId;

    private Context context;

    public DownLoadBookCommand(int bookId, Context context) {
        this.bookId = bookId;
        this.context = context;
    }

    @Override
    public String doExecute() throws APIRequestException {  
        // The int id is turned into its decimal text, e.g. 42 becomes "42", because downloadBook
        // is called with a String id.
        return UserBiz.downloadBook(String.valueOf(bookId), context); //执行命令
    }

}
