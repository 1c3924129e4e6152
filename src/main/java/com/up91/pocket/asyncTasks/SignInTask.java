/*
 * Requests an egg for a user through EggBiz and reports the outcome to the handler. doInBackground
 * takes the user id as a long from the first Message's Bundle; when an egg comes back, it
 * increments the egg count on the app-wide user. onPostExecute sends a Message with the request's
 * what and the Bundle keys IsSuccessed, ResMsg and dto.
 */
package com.up91.pocket.asyncTasks;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.up91.pocket.app.MyApp;
import com.up91.pocket.biz.EggBiz;
import com.up91.pocket.exception.ServerException;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.DtoParcel;
import com.up91.pocket.model.dto.Egg;
import com.up91.pocket.model.dto.User;

import java.util.HashMap;

public class SignInTask extends NetworkTask<Message, Process, String> {

	public String TAG = getClass().getSimpleName();
	private Handler handler;
	private Result<Egg> result;
	private int operation;

	public SignInTask(Context context, Handler handler) {
		super(context, false);
		this.handler = handler;
	}

	@Override
	protected String doInBackground(Message... params) {
		Message msg = new Message();
		Bundle data = new Bundle();
		if (params != null && params.length > 0) {
			msg = params[0];
			data = msg.getData();
			this.operation = msg.what;
			HashMap<String, String> param = new HashMap<String, String>();
			// getLong returns 0 when "userid" is absent, so "0" is sent.
			param.put("userid", data.getLong("userid") + "");
			try {
				Egg egg = EggBiz.getEgg(param);
				result = new Result<Egg>(1, "", egg);
				// A null egg still counts as success (code 1) but leaves the local count alone;
				// with an egg, a count of 4 becomes 5.
				if (egg != null) {
					// Requires MyApp to hold a user whenever an egg is returned, since the result
					// is dereferenced directly.
					User user = MyApp.getInstance().getUser_2();
					user.setEggCount(user.getEggCount() + 1);
				}
			} catch (ServerException e) {
				result = new Result<Egg>(-1, e.getMessage(),
						null);
			}
		}

		return "";
	}

	@Override
	protected void onPostExecute(String r) {
		// Message.obtain reuses a pooled Message, where the other tasks create one with new.
		Message msg = Message.obtain();
		msg.what = this.operation;
		Bundle data = new Bundle();
		data.putBoolean("IsSuccessed", result.isSuccessed());
		data.putString("ResMsg", result.getResMsg());

		DtoParcel<Egg> dto = new DtoParcel<Egg>(result.getAttachObj());
		data.putParcelable("dto", dto);
		msg.setData(data);
		handler.sendMessage(msg);

		super.onPostExecute(r);
	}
}
