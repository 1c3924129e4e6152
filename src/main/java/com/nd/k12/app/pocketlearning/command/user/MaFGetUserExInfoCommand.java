/*
 * Reads the user's extra info stored under "pocket" for the two realm keys requested in doExecute.
 * The CurrentUser is looked up through UserManager with the stored context. Both AccountException
 * and DaoException are converted into APIRequestException, and the resulting map is returned as
 * the account client gives it.
 */
package com.nd.k12.app.pocketlearning.command.user;

import android.content.Context;

import com.nd.k12.app.pocketlearning.command.BaseCommand;
import com.nd.k12.app.pocketlearning.common.UserManager;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.Map;

public class MaFGetUserExInfoCommand extends BaseCommand<Map<String, String>>{
	public final static String KEY_GRADE = "key_grade";
	public final static String KEY_SUBJECT = "key_subject";

	private Context mContext;
	public MaFGetUserExInfoCommand(Context context){
		mContext = context;
	}

	@Override
	public Map<String, String> doExecute() throws APIRequestException {
		try {
			CurrentUser currentUser = UserManager.getInstance().getAccount(mContext);
			// These realm keys and the "pocket" key are the same ones MaFUpdateUserInfoCommand
			// writes, so values saved there are read back here.
			Map<String, String> orgMap = currentUser.getUserInfo().getUserExInfo("pocket", new String[]{"realm_key_grade", "realm_key_subject"});
			return orgMap;

		} catch (AccountException ex) {

			throw new APIRequestException(ex.getCode().getCode(), ex.getCode().getDescription());
		} catch (DaoException d) {

			// Concatenating with an empty string turns the DAO code into its string form, and the
			// exception message becomes the description.
			throw new APIRequestException( d.getCode()+"", d.getMessage());
		}
	}
}
