/*
 * Buys a single lesson or chapter by handing the book id, content id, gold amount and context to
 * UserBiz.buyBookContent inside doExecute, and returns its string result unchanged.
 */
package com.nd.k12.app.pocketlearning.command.user;

import android.content.Context;

import com.nd.k12.app.pocketlearning.business.UserBiz;
import com.nd.k12.app.pocketlearning.command.BaseCommand;
import com.nd.pad.common.net.APIRequestException;

/**
 * 购买单课（章节）
 *
 */
public class BuyBookContentCommand extends BaseCommand<String> {
    
    private int bookId;
    
    private int contentId;

    private Context context;
    
    private int goldNum;

    /**
     * Arguments come in the order book id, content id, gold amount, context. This matches the
     * order buyBookContent receives them, so two adjacent int ids are easy to swap by mistake.
     */
    public BuyBookContentCommand(int bookId, int contentId, int goldNum, Context context) {
        this.bookId = bookId;
        this.context = context;
        this.contentId = contentId;
        this.goldNum = goldNum;
    }

    @Override
    public String doExecute() throws APIRequestException {  
        return UserBiz.buyBookContent(bookId, contentId, goldNum, context); //执行命令
    }

}
