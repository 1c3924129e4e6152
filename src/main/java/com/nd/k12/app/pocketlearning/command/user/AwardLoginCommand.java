/*
 * Requests the login award only when AppTaskBiz reports that the current AWARD_LOGIN task has not
 * succeeded. The task is first recorded as false, then UserBiz.awardLogin runs, and the task is
 * then recorded as true. When the check skips the request, the result is an empty string.
 */
package com.nd.k12.app.pocketlearning.command.user;

import android.content.Context;

import com.nd.k12.app.pocketlearning.business.AppTaskBiz;
import com.nd.k12.app.pocketlearning.business.UserBiz;
import com.nd.k12.app.pocketlearning.enums.AppTaskEnum;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.frame.command.RequestCommand;

/**
 * 登录奖励
 *
 */
public class AwardLoginCommand extends RequestCommand<String> {
	
	private Context context;
	
	public AwardLoginCommand(Context context){
		this.context = context;
	}

	@Override
	public String execute() throws APIRequestException {
		String result = "";
		if(!AppTaskBiz.hasCurrentTaskSucceed(context, AppTaskEnum.AWARD_LOGIN)) {
			// Recorded as false before the request. If awardLogin throws, the true update below is
			// never reached and the task stays recorded as false.
			AppTaskBiz.createOrUpdateCurrentTask(context, false, AppTaskEnum.AWARD_LOGIN);
			result = UserBiz.awardLogin(context);
			AppTaskBiz.createOrUpdateCurrentTask(context, true, AppTaskEnum.AWARD_LOGIN);
 		}
		return result;
	}

}
