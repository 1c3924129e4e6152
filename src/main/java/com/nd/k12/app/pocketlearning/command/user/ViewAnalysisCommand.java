/*
 * Fetches the learning report for one book and content id through CommonBiz.getViewAnalysis inside
 * doExecute, and returns the string it gives unchanged.
 */
package com.nd.k12.app.pocketlearning.command.user;

import android.content.Context;

import com.nd.k12.app.pocketlearning.business.CommonBiz;
import com.nd.k12.app.pocketlearning.command.BaseCommand;
import com.nd.pad.common.net.APIRequestException;

/**
 * 学情报告
 * 
 * 
 */
public class ViewAnalysisCommand extends BaseCommand<String> {

	private int bookId;

	private Context context;

	private int contextId;

	/**
	 * The constructor order is book id, content id, context, and the call receives the values in
	 * that same order.
	 */
	public ViewAnalysisCommand(int bookId, int contextId, Context context) {
		this.bookId = bookId;
		this.context = context;
		this.contextId = contextId;
	}

	@Override
	public String doExecute() throws APIRequestException {
		return CommonBiz.getViewAnalysis(bookId, contextId, context); // 执行命令
	}

}
