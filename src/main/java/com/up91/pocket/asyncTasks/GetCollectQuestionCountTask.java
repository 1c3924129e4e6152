/*
 * Requests the user's collected-question data for the "userid" string in the incoming message's
 * data. It then sends the caller's code back with the success flag, the result message, and the
 * BagBizTemplate list wrapped in DtoSerializ under "dto". Every exception becomes a Result with
 * code -1 and the exception's message.
 */
package com.up91.pocket.asyncTasks;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.up91.pocket.biz.BizTemplateBiz;
import com.up91.pocket.exception.ClientException;
import com.up91.pocket.exception.ServerException;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.BagBizTemplate;
import com.up91.pocket.model.dto.DtoList;
import com.up91.pocket.model.dto.DtoSerializ;

import java.util.HashMap;

/**
 * 
 * 类说明：得到收藏题目的总数
 *
 */
public class GetCollectQuestionCountTask extends NetworkTask<Message, Process, String> {
    public static String TAG = "getCollectQuestionCountTask";
    private Handler handler;

    private BizTemplateBiz bizTemplateBiz;
    private int what;
    
    /**
     * 结果对象
     */
    private Result<DtoList<BagBizTemplate>> result;

    public GetCollectQuestionCountTask(Context context, Handler mHandler) {
        super(context, false);
        handler = mHandler;
        bizTemplateBiz = new BizTemplateBiz();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Message... params) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        if (params != null && params.length > 0) {

            msg = params[0];
            what = msg.what;
            bundle = msg.getData();
            // Bundle.getString returns null when the key is absent, and that null is then put into
            // the request map.
            String userId = bundle.getString("userid");
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("userid", userId);
            try {
                // The count comes back as a list of BagBizTemplate objects, not a single number.
                result = bizTemplateBiz.getCollectQuestionCount(paramMap);
            } catch (ServerException e) {
                result = new Result<DtoList<BagBizTemplate>>(-1, e.getMessage(), null);
            } catch (ClientException e) {
                result = new Result<DtoList<BagBizTemplate>>(-1, e.getMessage(), null);
            } catch (Exception e) {
                result = new Result<DtoList<BagBizTemplate>>(-1, e.getMessage(), null);
            }
        }
        return "";
    }

    @Override
    protected void onPostExecute(String r) {
        // Here the base class runs before the reply is built and sent.
        super.onPostExecute(r);
        Message uiMsg = new Message();
        uiMsg.what = what;
        Bundle data = new Bundle();
        data.putBoolean("IsSuccessed", result.isSuccessed());
        data.putString("ResMsg", result.getResMsg());
        // Wraps the list, which may be null for a failure result, so it can go into the Bundle as
        // a Serializable.
        DtoSerializ<DtoList<BagBizTemplate>> serializ = new DtoSerializ<DtoList<BagBizTemplate>>(result.getAttachObj());
        data.putSerializable("dto", serializ);
        uiMsg.setData(data);
        handler.sendMessage(uiMsg);
    }
}
