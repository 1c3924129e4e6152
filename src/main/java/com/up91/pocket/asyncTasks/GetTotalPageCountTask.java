/*
 * Fetches the total page count of one catalog from QuestionBiz on a background thread and posts
 * the outcome to the caller's Handler. doInBackground reads the catalog code and the request's
 * what from the first Message, then stores both the what and a Result in fields. onPostExecute
 * runs on the UI thread and copies that Result into a new Message with the same what. The Bundle
 * keys IsSuccessed, ResMsg and dto are what the receiving handler reads.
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
import com.up91.pocket.model.dto.DtoParcel;

import java.util.HashMap;

/**
 * 获取题库的总页数
 */
public class GetTotalPageCountTask extends NetworkTask<Message, Process, String> {

    public static String TAG = "GetTotalPageCountTask";
    /**
     * Copied into the reply's what so the handler can match the reply to its request.
     */
    private int what;
    private Handler handler;
    private Result<Integer> result;

    private QuestionBiz questionBiz;

    public GetTotalPageCountTask(Context context, Handler handler) {
        // false skips the connectivity check in NetworkTask.onPreExecute.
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

            String catalogcode = data.getString("catalogCode");

            HashMap<String, String> paramMap = new HashMap<String, String>();
            // These two values are the same for every request; only the catalog code varies.
            paramMap.put("page", String.valueOf(1000));
            paramMap.put("catalogcode", catalogcode);
            paramMap.put("pageoffset", String.valueOf(-1));

            try {
                int totalPageCount = questionBiz.getTotalPageCount(paramMap);//获取这个分类下的总页数
                // Success is code 1 with an empty message. Both failure branches use code -1 and a
                // count of -1, so a handler that reads only the dto sees -1 on failure.
                result = new Result<Integer>(1,"",totalPageCount);
            } catch (ServerException e) {
                result = new Result<Integer>(-1,e.getMessage(),-1);
            } catch (ClientException e) {
                result = new Result<Integer>(-1,e.getMessage(),-1);
            }
        }
        return "";
    }

    @Override
    protected void onPostExecute(String r) {
        Message msg = new Message();
        msg.what = this.what;
        Bundle data = new Bundle();
        data.putBoolean("IsSuccessed", result.isSuccessed());
        data.putString("ResMsg", result.getResMsg());

        // The Integer is wrapped in DtoParcel so it can travel in the Bundle as a Parcelable under
        // "dto".
        DtoParcel<Integer> dto = new DtoParcel<Integer>(result.getAttachObj());
        data.putParcelable("dto", dto);
        msg.setData(data);
        handler.sendMessage(msg);
        super.onPostExecute(r);
    }
}
