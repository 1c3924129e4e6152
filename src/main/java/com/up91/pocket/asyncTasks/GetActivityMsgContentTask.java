/*
 * Fetches one activity's content in the background, using the "msgId" int from the incoming
 * message's data as the "itemid" parameter. On the UI thread it sends a message with the same
 * code, carrying the success flag, the result message and the content wrapped in DtoSerializ under
 * "dto". Every exception becomes a Result with code -1 and the exception's message.
 */
package com.up91.pocket.asyncTasks;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.up91.pocket.biz.ActivityMsgBiz;
import com.up91.pocket.exception.ClientException;
import com.up91.pocket.exception.ServerException;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.ActivityMsgContent;
import com.up91.pocket.model.dto.DtoSerializ;

import java.util.HashMap;

/**
 * 
 * 类说明：获得活动内容
 *
 */
public class GetActivityMsgContentTask extends NetworkTask<Message, Process, String> {
    public static String TAG = "GetActivityMsgContentTask";

    private Handler handler;
    private int what;
    private ActivityMsgBiz activityMsgBiz;
    /**
     * 活动内容结果对象
     */
    private Result<ActivityMsgContent> result;

    public GetActivityMsgContentTask(Context context, Handler mHandler) {
        super(context, true);
        activityMsgBiz=new ActivityMsgBiz(context);
        this.handler = mHandler;
    }

    protected String doInBackground(Message... params) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        if (params != null && params.length > 0) {
            msg = params[0];
            // Copied so the reply uses the same code as the request.
            what = msg.what;
            // Bundle.getInt returns 0 when "msgId" is absent, so id 0 is requested in that case.
            int msgId = msg.getData().getInt("msgId");
            HashMap<String, String> paramMap = new HashMap<String, String>();
            //得到活动ID
            paramMap.put("itemid", String.valueOf(msgId));
            try {
                result = activityMsgBiz.getActivityMsgContent(paramMap);
            } catch (ServerException e) {
                result = new Result<ActivityMsgContent>(-1, e.getMessage(), null);
                // errorResultMsg is set only for server and client exceptions, not for the generic
                // catch below.
                errorResultMsg = e.getMessage();
            } catch (ClientException e) {
                result = new Result<ActivityMsgContent>(-1, e.getMessage(), null);
                errorResultMsg = e.getMessage();
            } catch (Exception e) {
                result = new Result<ActivityMsgContent>(-1, e.getMessage(), null);
            }
        }
        return "";
    }

    protected void onPostExecute(String r) {
        Message uiMsg = new Message();
        uiMsg.what = what;
        Bundle data = new Bundle();
        // Reads the result that doInBackground set; the wrapped DTO is null for failure results.
        data.putBoolean("IsSuccessed", result.isSuccessed());
        data.putString("ResMsg", result.getResMsg());
        DtoSerializ<ActivityMsgContent> parcel = new DtoSerializ<ActivityMsgContent>(result.getAttachObj());
        data.putSerializable("dto", parcel);
        uiMsg.setData(data);
        handler.sendMessage(uiMsg);
        super.onPostExecute(r);
    }

}
