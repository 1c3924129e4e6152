/*
 * Fetches the current user's information by calling UserBiz.getUserInfo with the stored context
 * inside doExecute, and returns the UserInfoResp unchanged.
 */
package com.nd.k12.app.pocketlearning.command.user;

import android.content.Context;

import com.nd.k12.app.pocketlearning.api.response.UserInfoResp;
import com.nd.k12.app.pocketlearning.business.UserBiz;
import com.nd.k12.app.pocketlearning.command.BaseCommand;
import com.nd.pad.common.net.APIRequestException;

/**
 * 获得用户信息
 *
 */
public class GetUserInfoCommand extends BaseCommand<UserInfoResp> {
    
    private Context context;

    public GetUserInfoCommand(Context context) {
        this.context = context;
    }

    @Override
    public UserInfoResp doExecute() throws APIRequestException  {
        return UserBiz.getUserInfo(context); //执行命令
    }

}
