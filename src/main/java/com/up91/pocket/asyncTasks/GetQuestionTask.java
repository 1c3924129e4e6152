/*
 * Loads a single question and posts it to a Handler, with its own user-facing messages for server
 * failures. The caller's Message gives the what code and a Bundle with itemId, userid, source,
 * reading, bizId and btype; doInBackground sends the strings and bizId as request parameters and
 * also passes userid, itemId, btype and source as an int to QuestionBiz.getQuestion. onPostExecute
 * posts the same what code with IsSuccessed, ResMsg and the Question wrapped as a Serializable
 * under dto.
 */
package com.up91.pocket.asyncTasks;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.up91.common.android.connect.NetUtil;
import com.up91.pocket.biz.QuestionBiz;
import com.up91.pocket.exception.ClientException;
import com.up91.pocket.exception.ServerException;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.DtoSerializ;
import com.up91.pocket.model.dto.Question;

import java.util.HashMap;

public class GetQuestionTask extends NetworkTask<Message, java.lang.Process, String>
{
    public static String TAG = "GetQuestionTask";
    private Handler mHandler;
    private int what;
    private QuestionBiz questionBiz = new QuestionBiz();
    private Result<Question> result;

    public GetQuestionTask(Context context, Handler handler) {
        super(context, false);
        mHandler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Message... uiMsg) {

        Message fromUIMessage = new Message();

        Bundle params = new Bundle();

        if (uiMsg != null && uiMsg.length > 0) {
            fromUIMessage = uiMsg[0];
            this.what = fromUIMessage.what;
            params = fromUIMessage.getData();
            String itemId = params.getString("itemId");
            String userid = params.getString("userid");
            String source = params.getString("source");
            String reading = params.getString("reading");
            int bizId = params.getInt("bizId");
            // btype is not added to the request map; it reaches QuestionBiz only as a method
            // argument.
            int bType = params.getInt("btype");

            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("itemid", itemId);
            requestParams.put("bid", "" + bizId);
            requestParams.put("userid", userid);
            requestParams.put("source", source);
            requestParams.put("reading", reading);

            try {
                // A missing source becomes 0, e.g. null gives 0 and "3" gives 3; a non-numeric
                // source throws NumberFormatException, which the last catch turns into a failure
                // Result.
                result = questionBiz.getQuestion(requestParams, userid, itemId, bType,
                        Integer.parseInt((source == null) ? "0" : source));
            }
            catch (ServerException ex) {
                // The ServerException message is replaced: with a network connection the user is
                // told the question does not exist and an administrator has been notified, and
                // without one that it is not downloaded yet and should first be fetched from the
                // download center.
                if (NetUtil.isNetworkAvailable(this.context)) {
                    result = new Result<Question>(-1, "您所查看的题目不存在，已通知管理员处理，请稍候再重试！^_^", null);
                }
                else {
                    result = new Result<Question>(-1, "您所查看的题目还未下载到本地，请先去下载中心下载资源！^_^", null);
                }
            }
            catch (ClientException ex) {
                result = new Result<Question>(-1, ex.getMessage(), null);
            }
            catch (Exception ex) {
                result = new Result<Question>(-1, ex.getMessage(), null);
            }
        }

        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        Message uiMessage = new Message();
        uiMessage.what = what;

        Bundle data = new Bundle();
        data.putBoolean("IsSuccessed", this.result.isSuccessed());
        data.putString("ResMsg", this.result.getResMsg());

        DtoSerializ<Question> dtoParcel = new DtoSerializ<Question>(this.result.getAttachObj());
        data.putSerializable("dto", dtoParcel);
        uiMessage.setData(data);

        mHandler.sendMessage(uiMessage);

        super.onPostExecute(result);
    }
}
