/*
 * Buys a whole book by passing the int book id, the gold amount and the context to UserBiz.buyBook
 * inside doExecute, and returns its string result unchanged.
 */
package com.nd.k12.app.pocketlearning.command.user;

import android.content.Context;

import com.nd.k12.app.pocketlearning.business.UserBiz;
import com.nd.k12.app.pocketlearning.command.BaseCommand;
import com.nd.pad.common.net.APIRequestException;

/**
 * 购买整本教材
 *
 */
public class BuyBookCommand extends BaseCommand<String> {
    
    private int bookId;

    private Context context;
    
    private int goldNum;

    /**
     * The constructor takes goldNum second, before context, and buyBook receives the values in
     * that same order: bookId, goldNum, context.
     */
    public BuyBookCommand(int bookId, int goldNum, Context context) {
        this.bookId = bookId;
        this.context = context;
        this.goldNum = goldNum;
    }

    @Override
    public String doExecute() throws APIRequestException {  
        return UserBiz.buyBook(bookId, goldNum, context); //执行命令
    }

}
