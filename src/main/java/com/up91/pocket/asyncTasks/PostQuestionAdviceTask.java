/*
 * Sends a comment on one question to AdviceBiz.postQustionAdvice and reports only whether the call
 * threw. The user id comes from the app-wide user, or is "0" when none is stored. The business id,
 * question id and content come from the first Message's Bundle. A caught ServerException is kept
 * in a field and handed to the handler on the UI thread.
 */
package com.up91.pocket.asyncTasks;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.up91.pocket.app.MyApp;
import com.up91.pocket.biz.AdviceBiz;
import com.up91.pocket.common.var.OperationVar;
import com.up91.pocket.exception.ServerException;
import com.up91.pocket.model.dto.User;

import java.util.HashMap;

public class PostQuestionAdviceTask extends NetworkTask<Message, Process, String> {
    /**
     * handler对象
     */
    private Handler mHandler;
    /**
     * 后台线程提交时产生的异常
     */
    private ServerException mServerException;

    public PostQuestionAdviceTask(Context context, Handler handler) {
        super(context, false);
        mHandler = handler;
    }

    @Override
    protected String doInBackground(Message... msgs) {
        User user = MyApp.getInstance().getUser_2();
        String userId = null;
        if (user != null) {
            userId = user.getUserId() + "";
        } else {
            userId = "0";
        }

        Message msg = msgs[0];
        Bundle data = msg.getData();
        // getInt returns 0 for an absent key, so a missing bizId is sent as "0".
        int bizId = data.getInt("bizId");
        String questionId = data.getString("questionId");
        String content = data.getString("content");

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", userId);
        params.put("bid", bizId + "");
        params.put("questionid", questionId);
        params.put("content", content);

        try {
            // Anything the call returns is ignored; only an exception marks failure.
            AdviceBiz.postQustionAdvice(params);
        } catch (ServerException e) {
            mServerException = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String r) {
        // A null object in POST_QUESTION_ADVICE means success; otherwise it holds the
        // ServerException.
        mHandler.sendMessage(mHandler.obtainMessage(OperationVar.POST_QUESTION_ADVICE, mServerException));
    }
}
