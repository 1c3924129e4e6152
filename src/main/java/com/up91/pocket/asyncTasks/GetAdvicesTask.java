/*
 * Runs the advice-list request off the UI thread and hands the parsed Advices object to the
 * handler. That object is null when the request fails.
 */
package com.up91.pocket.asyncTasks;

import android.content.Context;
import android.os.Handler;

import com.up91.pocket.app.MyApp;
import com.up91.pocket.biz.AdviceBiz;
import com.up91.pocket.common.var.OperationVar;
import com.up91.pocket.model.dto.Advices;
import com.up91.pocket.model.dto.User;

import java.util.HashMap;

/**
 * Requests page ints[0] of the user's advices, 10 per page. The result goes to the handler as
 * message GET_ADVICES.
 */
public class GetAdvicesTask extends NetworkTask<Integer, Process, String> {
    private Handler mHandler;
    private Advices mAdvices;

    public GetAdvicesTask(Context context, Handler handler) {
        super(context, false);
        mHandler = handler;
    }

    @Override
    protected String doInBackground(Integer... ints) {
        User user = MyApp.getInstance().getUser_2();
        String userId;
        if (user != null) {
            userId = user.getUserId() + "";
        }else{
            // With no logged-in user, the request is sent for user id "0".
            userId = "0";
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", userId);
        params.put("pageno", ints[0] + "");
        params.put("pagesize", "10");
        try {
            //通过用户Id获取到对应得建议列表
            mAdvices = AdviceBiz.getAdviceList(params);
        } catch (Exception e) {
            // Errors are only printed; mAdvices stays null, and that null becomes the message
            // object.
            e.printStackTrace();
        }
        // The return value is not used; the result travels through mAdvices instead.
        return null;
    }

    @Override
    protected void onPostExecute(String r) {
        mHandler.sendMessage(mHandler.obtainMessage(OperationVar.GET_ADVICES, mAdvices));
    }
}
