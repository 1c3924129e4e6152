/*
 * Opens a mobile account for an existing email account in the background. doInBackground turns the
 * incoming Message's Bundle into request parameters, calls AuthBiz.accountOpen and keeps the
 * outcome in result. onPostExecute then sends the outcome to the caller's handler, reusing the
 * incoming what code.
 */
package com.up91.pocket.asyncTasks;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.up91.pocket.biz.AuthBiz;
import com.up91.pocket.exception.ClientException;
import com.up91.pocket.exception.ServerException;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.DtoParcel;
import com.up91.pocket.model.dto.User;
import com.up91.pocket.util.OperDataTool;

import java.util.HashMap;

/**
 * 手机开户：绑定旧帐号（email）与手机，结果以调用者的what发回，Bundle {IsSuccessed, ResMsg, dto}。
 */
public class AccountOpenTask extends NetworkTask<Message, Process, String> {

	public static String TAG = "AccountOpenTask";
	private Handler handler;
	private int what;
	private Result<User> result;

	private AuthBiz authBiz;

	public AccountOpenTask(Context context, Handler handler) {
		super(context, true);
		this.handler = handler;
		authBiz = new AuthBiz(context);
	}

	@Override
	protected String doInBackground(Message... params) {
		if (params != null && params.length > 0) {
			Message msg = params[0];
			// The what code is stored here so that onPostExecute can answer with the same code the
			// caller used.
			this.what = msg.what;
			Bundle bundle = msg.getData();

			String email = bundle.getString("email");
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("email", email);
			parameters.put("mobile", bundle.getString("mobile"));
			parameters.put("password", bundle.getString("password"));
			parameters.put("userorigin", "100130020000");
			// The extend parameter carries operation data built from the email.
			parameters.put("extend", OperDataTool.getOpenAccountOperData(email));

			try {
				User user = authBiz.accountOpen(parameters);// 开户
				// A refusal ({"error":...}) parses to a user without an id.
				if (user != null && user.getUserId() > 0) {
					// Only a user with a positive id counts as success, and that user travels to
					// the handler as the attached object.
					result = new Result<User>(1, "", user);
				} else {
					result = new Result<User>(-1, "开户失败，请检查帐号和密码", null);
				}
			} catch (ServerException e) {
				result = new Result<User>(-1, e.getMessage(), null);
				// errorResultMsg is a field of NetworkTask and is filled in alongside the failed
				// result.
				errorResultMsg = e.getMessage();
			} catch (ClientException e) {
				result = new Result<User>(-1, e.getMessage(), null);
				errorResultMsg = e.getMessage();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String r) {
		Message msg = new Message();
		msg.what = this.what;
		Bundle data = new Bundle();
		data.putBoolean("IsSuccessed", result.isSuccessed());
		data.putString("ResMsg", result.getResMsg());

		// On failure the parcel wraps a null user, so the receiver must check IsSuccessed before
		// using dto.
		DtoParcel<User> dto = new DtoParcel<User>(result.getAttachObj());
		data.putParcelable("dto", dto);
		msg.setData(data);
		handler.sendMessage(msg);

		super.onPostExecute(r);
	}

}
