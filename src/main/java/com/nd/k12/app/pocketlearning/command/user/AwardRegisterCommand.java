/*
 * Requests the register award only when AppTaskBiz reports that the current AWARD_REG task has not
 * succeeded. The task is recorded as false, then UserBiz.awardRegister runs, and the task is then
 * recorded as true. When the request is skipped, an empty string is returned.
 */
package com.nd.k12.app.pocketlearning.command.user;

import android.content.Context;

import com.nd.k12.app.pocketlearning.business.AppTaskBiz;
import com.nd.k12.app.pocketlearning.business.UserBiz;
import com.nd.k12.app.pocketlearning.enums.AppTaskEnum;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.frame.command.RequestCommand;

/**
 * 注册奖励
 *
 */
public class AwardRegisterCommand extends RequestCommand<String> {

	private Context context;

	public AwardRegisterCommand(Context context) {
		this.context = context;
	}

	@Override
	public String execute() throws APIRequestException {
		String result = "";
		if(!AppTaskBiz.hasCurrentTaskSucceed(context, AppTaskEnum.AWARD_REG)) {
			// Set to false first. An exception from awardRegister skips the true update below, so
			// the task remains recorded as false.
			AppTaskBiz.createOrUpdateCurrentTask(context, false, AppTaskEnum.AWARD_REG);
			result = UserBiz.awardRegister(context);
			AppTaskBiz.createOrUpdateCurrentTask(context, true, AppTaskEnum.AWARD_REG);
 		}
		return result;
	}

}
