/*
 * Checks a token through AccountBiz after installing the saved account as UCManager's current
 * user. The check's true or false result is returned as is.
 */
package com.nd.k12.app.pocketlearning.command;

import android.content.Context;

import com.nd.k12.app.pocketlearning.business.AccountBiz;
import com.nd.k12.app.pocketlearning.common.UserManager;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;

/**
 * 
 * @ClassName: ValidateTokenCommmand
 *
 * @Description: 校验Token
 * 
 */
public class ValidateTokenCommmand extends BaseCommand<Boolean> {

	String token;
	Context mContext;
	public ValidateTokenCommmand(Context context, String token){
		this.token = token;
		this.mContext = context;
	}
	
	@Override
	public Boolean doExecute() throws APIRequestException {
		CurrentUser currentUser = UserManager.getInstance().getAccount(mContext);
		// The saved account is set on UCManager before the check, so UCManager holds it while
		// validateToken runs.
		UCManager.getInstance().setCurrentUser(currentUser);
		try {
			return AccountBiz.validateToken(token);
		} catch (AccountException e){
			// The account error is rethrown as an APIRequestException with the same code and
			// description, so BaseCommand reports it through its API-error branch.
			throw new APIRequestException(
					e.getCode().getCode(),
					e.getCode().getDescription());
		}		
	}

}
