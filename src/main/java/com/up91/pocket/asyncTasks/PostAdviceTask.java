/*
 * Submits a feedback text with device and user details through AdviceBiz and reports back to the
 * handler. doInBackground builds the request from several sources: the app-wide user (id "0" when
 * none is stored), the Android release, the app's versionCode, and the content and contact in the
 * first Message's Bundle. When the server accepts the feedback, a local Advice record is built,
 * and onPostExecute sends it, or null, as POST_ADVICE.
 */
package com.up91.pocket.asyncTasks;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.up91.pocket.app.MyApp;
import com.up91.pocket.biz.AdviceBiz;
import com.up91.pocket.common.var.OperationVar;
import com.up91.pocket.exception.ServerException;
import com.up91.pocket.model.dto.Advice;
import com.up91.pocket.model.dto.User;

import java.util.Date;
import java.util.HashMap;

public class PostAdviceTask extends NetworkTask<Message, Process, String> {
    /**
     * 用于将结果回传给界面的handler
     * @Fields mHandler 
     */
    private Handler mHandler;
    /**
     * 此次操作返回的advice对象  
     * @Fields mAdvice
     */
    private Advice mAdvice;

    public PostAdviceTask(Context context, Handler handler) {
        super(context, false);
        mHandler = handler;
    }

    @Override
    protected String doInBackground(Message... msgs) {
        User user = MyApp.getInstance().getUser_2();
        String userId = null;
        String contactInfo = null;
        if (user != null) {
            userId = user.getUserId() + "";
            contactInfo = user.getMobile();
        } else {
            // With no user, contactInfo stays null, so the contact typed into the form is kept.
            userId = "0";
        }
        
        String phoneSystem = "Android " + Build.VERSION.RELEASE;
        String softwareVersion = null;
        try {
            softwareVersion = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode
                    + "";
        } catch (PackageManager.NameNotFoundException e) {
            // softwareVersion then stays null and is still put into the map.
            e.printStackTrace();
        }
        
        // The caller must pass at least one Message whose Bundle holds "content" and, optionally,
        // "contact".
        Message msg = msgs[0];
        Bundle data = msg.getData();
        String content = data.getString("content");
        String contact = data.getString("contact");
        // 登录用户的手机号优先于填写的联系方式
        if (contactInfo != null) {
            contact = contactInfo;
        }
       
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", userId);
        params.put("content", content);
        params.put("contactinfo", contact);
        params.put("phonesystem", phoneSystem);
        params.put("softwareVersion", softwareVersion);

        try {
            // A false return and a ServerException both leave mAdvice null, so the handler cannot
            // tell them apart.
            if (AdviceBiz.postAdvice(params)) {
                mAdvice = new Advice();
                mAdvice.questionDescript = content;
                mAdvice.addTime = new Date();
                // Both times point to the same Date, taken from the device clock rather than from
                // the server.
                mAdvice.lastProcessTime = mAdvice.addTime;
            }
        } catch (ServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String r) {
        // POST_ADVICE carries the Advice or null; the handler tells success from failure by that
        // null.
        mHandler.sendMessage(mHandler.obtainMessage(OperationVar.POST_ADVICE, mAdvice));
    }
}
