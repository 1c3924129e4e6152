/*
 * Fetches the business-template resource for all courses. The only input taken from the incoming
 * message is its code. The reply uses the same code and carries the success flag, the result
 * message, and the CourseBizTemplateInfo list wrapped in DtoSerializ under "dto". Server, client
 * and other exceptions all become a Result with code -1 and the exception's message.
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
import com.up91.pocket.model.dto.CourseBizTemplateInfo;
import com.up91.pocket.model.dto.DtoList;
import com.up91.pocket.model.dto.DtoSerializ;

import java.util.HashMap;

/**
 * 
 * 类说明：返回具体科目的信息
 */
public class GetCourseBizTemplateTask extends NetworkTask<Message, Process, String> {
    public static String TAG = "GetCourseBizTemplateTask";

    private Handler mHandler;
    private BizTemplateBiz bizTemplateBiz;
    private int what;
    private Result<DtoList<CourseBizTemplateInfo>> result;

    public GetCourseBizTemplateTask(Context context, Handler handler) {
        super(context, false);
        bizTemplateBiz = new BizTemplateBiz();
        mHandler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Message... params) {
        Message msg = new Message();
        if (params != null && params.length > 0) {
            msg = params[0];
            // The reply is tagged with this code so the handler can match it to the request.
            what = msg.what;
            HashMap<String, String> paramMap = new HashMap<String, String>();
            // The only request parameter; it selects the business-template resource.
            paramMap.put("res", "businesstemplate");
            try {
                // On success, the returned result is passed along unchanged, success flag and
                // message included.
                result = bizTemplateBiz.getCourseBizTemplateInfos(paramMap);
            } catch (ServerException e) {
                result = new Result<DtoList<CourseBizTemplateInfo>>(-1, e.getMessage(), null);
            } catch (ClientException e) {
                result = new Result<DtoList<CourseBizTemplateInfo>>(-1, e.getMessage(), null);
            } catch (Exception e) {
                result = new Result<DtoList<CourseBizTemplateInfo>>(-1, e.getMessage(), null);
            }
        }
        return "";
    }

    @Override
    protected void onPostExecute(String r) {
        Message uiMsg = new Message();
        uiMsg.what = what;
        Bundle data = new Bundle();
        data.putBoolean("IsSuccessed", result.isSuccessed());
        data.putString("ResMsg", result.getResMsg());
        //得到序列化实体对象
        DtoSerializ<DtoList<CourseBizTemplateInfo>> serializ = new DtoSerializ<DtoList<CourseBizTemplateInfo>>(result.getAttachObj());
        data.putSerializable("dto", serializ);
        uiMsg.setData(data);
        mHandler.sendMessage(uiMsg);
        super.onPostExecute(r);
    }

}
