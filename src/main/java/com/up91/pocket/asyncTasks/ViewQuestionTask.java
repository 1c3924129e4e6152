/*
 * Submits a question-view request through QuestionBiz.viewQuestion and forwards its Result to the
 * handler. doInBackground builds the request from the first Message's Bundle. onPostExecute
 * replies with the same what, the Result's success flag and message, and the QuestionView wrapped
 * as a Serializable DtoSerializ under "dto"; the other tasks use a Parcelable here.
 */
package com.up91.pocket.asyncTasks;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.up91.pocket.biz.QuestionBiz;
import com.up91.pocket.exception.ClientException;
import com.up91.pocket.exception.ServerException;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.DtoSerializ;
import com.up91.pocket.model.dto.QuestionView;

import java.util.HashMap;

public class ViewQuestionTask extends NetworkTask<Message, Process, String> {

	public static String TAG = "ViewQuestionTask";
	private int what;
	private Handler handler;
	private Result<QuestionView> result;

	private QuestionBiz questionBiz;

	public ViewQuestionTask(Context context, Handler handler) {
		super(context, false);
		this.handler = handler;
		questionBiz = new QuestionBiz();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Message... params) {
		Message msg = new Message();
		Bundle data = new Bundle();
		if (params != null && params.length > 0) {
			msg = params[0];
			this.what = msg.what;
			data = msg.getData();

			String userId = data.getString("userid");
			String itemid = data.getString("itemId");
			// bizId is read as an int (0 when absent) and sent as a string; userid, itemId and
			// source are read as strings and may be null.
			String bid = data.getInt("bizId") + "";
			String source = data.getString("source");// 题目来源

			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("userid", userId);
			paramsMap.put("itemid", itemid);
			paramsMap.put("bid", bid);
			paramsMap.put("source", source);
			// the local view record (ViewQuestionAction) keeps these too
			paramsMap.put("content", data.getString("content"));
			paramsMap.put("catalogcode", data.getString("catalogCode"));

			try {
				// Here the Result comes straight from QuestionBiz, so its code and message are set
				// there rather than in this task.
				result = questionBiz.viewQuestion(paramsMap);
			} catch (ServerException e) {
				// Failure uses code -1 with a null attached object, so the DtoSerializ wraps null.
				result = new Result<QuestionView>(-1,
						e.getMessage(), null);
			} catch (ClientException e) {
				result = new Result<QuestionView>(-1,
						e.getMessage(), null);
			}
		}
		return "";
	}

	@Override
	protected void onPostExecute(String r) {
		Message uiMessage = new Message();
		uiMessage.what = what;
		Bundle data = new Bundle();
		data.putBoolean("IsSuccessed", result.isSuccessed());
		data.putString("ResMsg", result.getResMsg());
		data.putSerializable("dto", new DtoSerializ<QuestionView>(result.getAttachObj()));
		uiMessage.setData(data);
		handler.sendMessage(uiMessage);
		super.onPostExecute(r);
	}

}
