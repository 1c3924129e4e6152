/*
 * Sends one request that passes the book id and context given to the constructor to
 * UserBiz.addBookToShelf, and returns that call's string result unchanged from execute.
 */
package com.nd.k12.app.pocketlearning.command.user;

import android.content.Context;

import com.nd.k12.app.pocketlearning.business.UserBiz;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.frame.command.RequestCommand;

/**
 * 添加小教材到书架
 *
 */
public class AddBookToShelfCommand extends RequestCommand<String> {

    private String bookId;

    private Context context;

    public AddBookToShelfCommand(String bookId, Context context) {
        this.bookId = bookId;
        this.context = context;
    }

    @Override
    public String execute() throws APIRequestException {
        return UserBiz.addBookToShelf(bookId, context); //执行命令
    }

}
