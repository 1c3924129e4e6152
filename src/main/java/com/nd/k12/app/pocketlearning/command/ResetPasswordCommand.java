/*
 * Command that resets an account's password through UCManager using the new password and the SMS
 * code, and returns the Boolean result of that call.
 */
package com.nd.k12.app.pocketlearning.command;

import android.content.Context;

import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;

public class ResetPasswordCommand extends BaseCommand<Boolean> {
	String smsCode;
	String account;
	String password;

	public ResetPasswordCommand(Context context, String account, String password, String smsCode) {
		mContext = context;
        this.smsCode=smsCode;
        this.account=account;
        this.password=password;
	}

	Context mContext;

	@Override
	public Boolean doExecute() throws APIRequestException {

		boolean result = false;

        try {
            result = UCManager.getInstance().resetPassword(account, password, smsCode);
        } catch (AccountException e) {
            // AccountException is rewrapped as APIRequestException, carrying its error code's
            // numeric code and description, so callers only deal with the one exception type.
            throw new APIRequestException(e.getCode().getCode(),
                    e.getCode().getDescription());
        } catch (IllegalArgumentException iae){
            result = false;
        }
        return result;
	}
}
