/*
 * Fetches one page of the user's income records through UserBiz.getRevenuesList. It returns the
 * same UserGoldRecordResp list type as the spending-record command.
 */
package com.nd.k12.app.pocketlearning.command.user;

import android.content.Context;

import com.nd.k12.app.pocketlearning.api.response.UserGoldRecordResp;
import com.nd.k12.app.pocketlearning.business.UserBiz;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.frame.command.RequestCommand;

import java.util.List;

/**
 * 收入记录
 * 
 *
 */
public class GetRevenuesListCommand extends RequestCommand<List<UserGoldRecordResp>> {

	private int pageNum;
	private int pageSize;
	private Context context;

	/**
	 * The page number, page size and context are kept unchanged and forwarded in this order.
	 */
	public GetRevenuesListCommand(int pageNum, int pageSize, Context context) {
		this.pageNum = pageNum;
		this.pageSize = pageSize;
		this.context = context;
	}

	@Override
	public List<UserGoldRecordResp> execute() throws APIRequestException {
		return UserBiz.getRevenuesList(pageNum, pageSize, context);
    }
}
