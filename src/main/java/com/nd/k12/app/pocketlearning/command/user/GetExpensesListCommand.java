/*
 * Fetches one page of the user's spending records by passing the page number, page size and
 * context unchanged to UserBiz.getExpensesList, and returns the UserGoldRecordResp list it yields.
 */
package com.nd.k12.app.pocketlearning.command.user;

import android.content.Context;

import com.nd.k12.app.pocketlearning.api.response.UserGoldRecordResp;
import com.nd.k12.app.pocketlearning.business.UserBiz;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.frame.command.RequestCommand;

import java.util.List;

/**
 * 消费记录
 *
 */
public class GetExpensesListCommand extends RequestCommand<List<UserGoldRecordResp>> {
    
    private int pageNum;
    
    private int pageSize;

    private Context context;

    /**
     * The page values are stored as given, with no range check here, so any meaning of zero or
     * negative values rests on getExpensesList.
     */
    public GetExpensesListCommand(int pageNum, int pageSize, Context context) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.context = context;
    }

    @Override
    public List<UserGoldRecordResp> execute() throws APIRequestException {
        return UserBiz.getExpensesList(pageNum, pageSize, context); //执行命令
    }

}
