/*
 * Signs the user in only when AppTaskBiz reports that the current AWARD_SIGE_IN task has not
 * succeeded. The task is recorded as false, UserBiz.signIn runs, and the task is then recorded as
 * true. When the check skips the call, an empty string is returned.
 */
package com.nd.k12.app.pocketlearning.command.user;

import android.content.Context;

import com.nd.k12.app.pocketlearning.business.AppTaskBiz;
import com.nd.k12.app.pocketlearning.business.UserBiz;
import com.nd.k12.app.pocketlearning.command.BaseCommand;
import com.nd.k12.app.pocketlearning.enums.AppTaskEnum;
import com.nd.pad.common.net.APIRequestException;

/**
 * 签到
 *
 */
public class SignInCommand extends BaseCommand<String> {
    
    private Context context;

    public SignInCommand(Context context) {
        this.context = context;
    }

    @Override
    public String doExecute() throws APIRequestException  {
    	String result = "";
    	if (!AppTaskBiz.hasCurrentTaskSucceed(context, AppTaskEnum.AWARD_SIGE_IN)) {
			// The false record comes before the request. If signIn throws, the true record below
			// is skipped and the task stays recorded as false.
			AppTaskBiz.createOrUpdateCurrentTask(context, false, AppTaskEnum.AWARD_SIGE_IN);
			result = UserBiz.signIn(context); 
			AppTaskBiz.createOrUpdateCurrentTask(context, true, AppTaskEnum.AWARD_SIGE_IN);
		}
        return result;
    }

}
