/*
 * Reads item, user, source, business id and type from the incoming message and asks QuestionBiz to
 * download the question and store it in the local cache. No handler is involved, so nothing is
 * reported back. Failures only set the result field.
 */
package com.up91.pocket.asyncTasks;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.up91.pocket.biz.QuestionBiz;
import com.up91.pocket.exception.ClientException;
import com.up91.pocket.exception.ServerException;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.Question;

import java.util.HashMap;

/**
 * 
 * 类说明：从服务端获取题目数据，然后存入本地
 */
public class GetCacheQuestionTask extends NetworkTask<Message, Process, String>  {
    private QuestionBiz questionBiz =new QuestionBiz();
    /**
     * 结果对象
     */
    @SuppressWarnings("unused")
	private Result<Question> result;
    public static String TAG = "GetCacheQuestionTask";

    public GetCacheQuestionTask(Context context) {
        super(context, false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Message... params) {
        Message msg = new Message();
        // Replaced by the message's data when a message is given; with no message, nothing is
        // requested.
        Bundle bundle = new Bundle();
        if (params != null && params.length > 0) {
            msg = params[0];
            bundle = msg.getData();
            String itemId = bundle.getString("itemId");
            String userId = bundle.getString("userid");
            String source = bundle.getString("source");
            // Bundle.getInt returns 0 for a missing "bizId" or "btype".
            int bid = bundle.getInt("bizId");
            int bType = bundle.getInt("btype");
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("itemid", itemId);
            paramMap.put("bid", bid + "");
            paramMap.put("userid", userId);
            paramMap.put("source", source);
            // Always sent as "0" for this caching request.
            paramMap.put("reading","0");
            try {
                // A null source is passed as 0, though the map still holds null. A non-numeric
                // source such as "abc" throws NumberFormatException, which the generic catch turns
                // into a failure result.
                questionBiz.getQuestionIntoCache(paramMap,userId,itemId,bType, Integer.parseInt(source == null ? "0":source));
            } catch (ServerException e) {
                result = new Result<Question>(-1, e.getMessage(), null);
            } catch (ClientException e) {
                result = new Result<Question>(-1, e.getMessage(), null);
            } catch (Exception e) {
                result = new Result<Question>(-1, e.getMessage(), null);
            }
            
        }
        return "";
    }

    @Override
    protected void onPostExecute(String r) {
        super.onPostExecute(r);
    }

}
