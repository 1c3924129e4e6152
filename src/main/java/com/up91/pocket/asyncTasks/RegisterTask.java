/*
 * Registers a new account through AuthBiz and then logs in with the same email and password. The
 * first Message's Bundle supplies the email, password, real name and invite code. Its what is kept
 * and sent back in a reply Message whose Bundle holds IsSuccessed, ResMsg and the User as a
 * DtoParcel under "dto". Exception text is also copied into NetworkTask's errorResultMsg.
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

public class RegisterTask extends NetworkTask<Message, Process, String> {

	public static String TAG = "RegisterTask";
	private Handler handler;
	private int what;
	private Result<User> result;

	private AuthBiz authBiz;

	public RegisterTask(Context context, Handler handler) {// 自动进行网络检测
		// If NetworkUtil reports no network, errorResultMsg is set, but doInBackground still runs.
		super(context, true);
		this.handler = handler;
		authBiz = new AuthBiz(context);
	}

	@Override
	protected String doInBackground(Message... params) {
		if (params != null && params.length > 0) {
			Message msg = params[0];
			this.what = msg.what;
			Bundle bundle = msg.getData();

			String inviteCode = bundle.getString("invitecode");
			String realName = bundle.getString("realname");

			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("email", bundle.getString("email"));
			parameters.put("password", bundle.getString("password"));
			parameters.put("realname", realName);
			// Only an empty string is replaced by the default code; an absent key leaves
			// inviteCode null, and null is sent.
			if ("".equals(inviteCode)) {
				inviteCode = "591100";
			}
			parameters.put("invitecode", inviteCode);
			parameters.put("userorigin", "100130020000");
			// extend carries the value that OperDataTool builds from the real name.
			parameters.put("extend",
					OperDataTool.getRegisterOperData(realName));

			try {
				User user = authBiz.register(parameters);// 注册
				result = new Result<User>(1, "", user);
				// The login result is ignored. If login throws, the catch replaces the success
				// Result, so the reply reports failure even though register already returned a
				// user.
				authBiz.login(bundle.getString("email"),
						bundle.getString("password"));// 自动登录
			} catch (ServerException e) {
				result = new Result<User>(-1, e.getMessage(),
						null);
				errorResultMsg = e.getMessage();
			} catch (ClientException e) {
				result = new Result<User>(-1, e.getMessage(),
						null);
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

		DtoParcel<User> dto = new DtoParcel<User>(result.getAttachObj());
		data.putParcelable("dto", dto);
		msg.setData(data);
		handler.sendMessage(msg);

		super.onPostExecute(r);
	}

}
