/*
 * Sends the grade and science choice of the current user to the server through
 * AuthBiz.setGradeAndScience. The user id comes from the app-wide user, or is "0" when none is
 * stored. Grade and science are ints from the first Message's Bundle. The stored User object is
 * not changed here, and the outcome goes back to the handler as SET_GRADE_SCIENCE.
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
 * 设置当前用户的年级和科目
 */
public class SetGradeAndScienceTask extends NetworkTask<Message, Process, String> {
    /**
     * 接收结果的handler对象 
     * @Fields mHandler 
     */
    private Handler mHandler;
    /**
     * 封装相关的异常信息 
     * @Fields mServerException 
     */
    private ServerException mServerException;
    
    public SetGradeAndScienceTask(Context context, Handler handler) {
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
        // getInt yields 0 for absent keys, so missing values are sent as "0".
        int grade = data.getInt("grade");
        int science = data.getInt("science");
        
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", userId);
        params.put("grade", grade + "");
        params.put("science", science + "");
        
        try {
            // Only a ServerException is kept; a null field in SET_GRADE_SCIENCE means the update
            // went through.
            AuthBiz.setGradeAndScience(params);
        } catch (ServerException e) {
            mServerException = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String r) {
        // The handler tells the outcome only by the object in SET_GRADE_SCIENCE being null or not.
        mHandler.sendMessage(mHandler.obtainMessage(OperationVar.SET_GRADE_SCIENCE, mServerException));
    }
}
