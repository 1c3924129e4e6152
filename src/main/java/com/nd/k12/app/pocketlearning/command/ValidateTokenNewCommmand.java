/*
 * Validates the stored token and, when the server reports it expired, tries the refresh token
 * before giving up. The saved account is first restored into UCManager. A false validation logs
 * out and returns false, while success initialises the security delegate. An AccountException with
 * the expired code triggers refreshToken, and a successful refresh saves the new MacToken through
 * UserManager. Any other code, or a failed refresh, logs out and rethrows as APIRequestException
 * for BaseCommand to report.
 */
package com.nd.k12.app.pocketlearning.command;

import android.content.Context;

import com.nd.k12.app.pocketlearning.business.AccountBiz;
import com.nd.k12.app.pocketlearning.common.UserManager;
import com.nd.k12.app.pocketlearning.enums.PocketErrorCode;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.MacToken;

/**
 * 
 * @ClassName: ValidateTokenNewCommmand
 *
 * @Description: 校验Token，过期时刷新Token
 * 
 */
public class ValidateTokenNewCommmand extends BaseCommand<Boolean> {

	String token;
	Context mContext;
	String refreshToken;
	public ValidateTokenNewCommmand(Context context, String token, String refreshToken){
		this.token = token;
		this.mContext = context;
		this.refreshToken = refreshToken;
	}
	
	@Override
	public Boolean doExecute() throws APIRequestException {
		CurrentUser currentUser = UserManager.getInstance().getAccount(mContext);
		UCManager.getInstance().setCurrentUser(currentUser);
		try {
			boolean tokenValidate = AccountBiz.validateToken(token);
			if(!tokenValidate){
				UserManager.getInstance().logout(mContext);
				return false;
			}
			UCManager.getInstance().initSecurityDelegate();
			return true;
		} catch (AccountException e){
			String code =  e.getCode().getCode();
			// Only the UC_AUTH_TOKEN_EXPIRED code justifies a refresh, and every other account
			// error ends the session immediately.
			if(!PocketErrorCode.UC_AUTH_TOKEN_EXPIRED.httpCode.equals(code)){
				UserManager.getInstance().logout(mContext);
				throw new APIRequestException(
						e.getCode().getCode(),
						e.getCode().getDescription());
			}
			boolean refreshTokenResult = UCManager.getInstance().refreshToken(refreshToken);
			if(refreshTokenResult){
				// After a successful refresh the new MacToken is read back from UCManager's
				// current user and handed to valiteTokenSuccess.
				MacToken macToken = UCManager.getInstance().getCurrentUser().getMacToken();
				UserManager.getInstance().valiteTokenSuccess(mContext, macToken);
				return true;
			}else{
				UserManager.getInstance().logout(mContext);
				throw new APIRequestException(
						e.getCode().getCode(),
						e.getCode().getDescription());
			}
		}		
	}

}
