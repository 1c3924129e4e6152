/*
 * Makes two calls in the background: it fetches the list of activity ids for a fixed platform,
 * then fetches the content of the first id. The reply keeps the caller's message code. It carries
 * the id-list result under "dto" and, only when the second call returned, the content object under
 * "activityMsgContent".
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
import com.up91.pocket.model.dto.DtoList;
import com.up91.pocket.model.dto.DtoSerializ;

import java.util.HashMap;

public class GetActivityMsgTask extends NetworkTask<Message, Process, String> {
	public static String TAG = "GetActivityMsgTask";
	private Handler handler;
	private int what;
	private ActivityMsgBiz activityMsgBiz;
    /**
     * 获得活动ID结果对象
     */
	private Result<DtoList<Integer>> result;
	/**
     * 获得活动内容结果对象
     */
	Result<ActivityMsgContent> resultContent;
	public GetActivityMsgTask(Context context, Handler mHandler) {
		super(context, true);
		activityMsgBiz=new ActivityMsgBiz(context);
		handler = mHandler;
	}

	protected String doInBackground(Message... params) {
		Message msg = new Message();
		if (params != null && params.length > 0) {
			msg = params[0];
			what = msg.what;
			HashMap<String, String> paramMap = new HashMap<String, String>();
			//平台
			paramMap.put("platform", "3002");
			try {
				result = activityMsgBiz.getActivityMsgId(paramMap);
				//获得活动ID以后再获得活动内容
				DtoList<Integer> results =result.getAttachObj();
				// Only the first id is used. A null or empty list skips the content call, so
				// resultContent stays null and the reply has no content key.
				if (results!=null&&results.getCount()>0) {
					Integer activityMsgId=results.getList().get(0);
					//获得活动内容
					paramMap.clear();
					//得到活动ID
					paramMap.put("itemid", String.valueOf(activityMsgId));
					// If this call throws, the catch replaces the already fetched id list with a
					// failure result, and resultContent stays null.
					resultContent = activityMsgBiz.getActivityMsgContent(paramMap);
				}
			} catch (ServerException e) {
				result = new Result<DtoList<Integer>>(-1, e.getMessage(), null);
				errorResultMsg = e.getMessage();
			} catch (ClientException e) {
			    result = new Result<DtoList<Integer>>(-1, e.getMessage(), null);
                errorResultMsg = e.getMessage();
			}
		}
		return "";
	}

	protected void onPostExecute(String r) {
		Message uiMsg = new Message();
		uiMsg.what = what;
		Bundle data = new Bundle();
		data.putBoolean("IsSuccessed", result.isSuccessed());
		data.putString("ResMsg", result.getResMsg());
		DtoSerializ<DtoList<Integer>> parcel = new DtoSerializ<DtoList<Integer>>(result.getAttachObj());
		data.putSerializable("dto", parcel);
		// resultContent is not checked for success; only its attached object is put in the bundle.
		if (resultContent!=null) {
		    //这里获得活动的ActivityMsgContent对象
			data.putSerializable("activityMsgContent", resultContent.getAttachObj());
		}
		uiMsg.setData(data);
		handler.sendMessage(uiMsg);
		super.onPostExecute(r);
	}

}
