/*
 * Sends the current user's profile details to the server through AuthBiz.completeInfo. Any refusal
 * or ServerException is kept in mServerException. onPostExecute reports it to the handler as the
 * object of a COMPLETE_PERSON_INFO message.
 */
package com.up91.pocket.asyncTasks;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.up91.pocket.app.MyApp;
import com.up91.pocket.biz.AuthBiz;
import com.up91.pocket.common.var.OperationVar;
import com.up91.pocket.exception.ServerException;
import com.up91.pocket.model.dto.User;

import java.util.HashMap;

/**
 * 完善当前用户的信息（年级、科目、手机，及可选的真实姓名）
 */
public class CompleteInfoTask extends NetworkTask<Message, Process, String> {
    /**
     * 接收结果的handler对象
     */
    private Handler mHandler;
    /**
     * 封装相关的异常信息
     */
    private ServerException mServerException;

    public CompleteInfoTask(Context context, Handler handler) {
        super(context, false);
        mHandler = handler;
    }

    @Override
    protected String doInBackground(Message... msgs) {
        // With nobody logged in, the request goes out with userid "0".
        User user = MyApp.getInstance().getUser_2();
        String userId = null;
        if (user != null) {
            userId = user.getUserId() + "";
        } else {
            userId = "0";
        }

        // The Bundle keys are Mobile and RealName with capitals, while the request parameters are
        // lower-case.
        Bundle data = msgs[0].getData();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", userId);
        params.put("grade", data.getInt("grade") + "");
        params.put("science", data.getInt("science") + "");
        params.put("mobile", data.getString("Mobile"));
        // Only sent when the screen put it (from == 1).
        if (data.containsKey("RealName")) {
            params.put("realname", data.getString("RealName"));
        }

        try {
            // Any reply but "{}" (e.g. {"error":...}) means the server refused it.
            if (!AuthBiz.completeInfo(params)) {
                // A refusal is turned into a ServerException, so the handler always receives
                // either null or an exception.
                mServerException = new ServerException("完善信息失败，请稍后再试", null);
            }
        } catch (ServerException e) {
            mServerException = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String r) {
        // A null object in COMPLETE_PERSON_INFO means the update went through.
        mHandler.sendMessage(mHandler.obtainMessage(OperationVar.COMPLETE_PERSON_INFO, mServerException));
    }
}
