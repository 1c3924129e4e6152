/*
 * Loads one page of the gold-egg list for the current user and posts it to the Handler as message
 * GET_EGGS, with the Eggs object as the payload.
 */
package com.up91.pocket.asyncTasks;

import android.content.Context;
import android.os.Handler;

import com.up91.pocket.app.MyApp;
import com.up91.pocket.biz.EggBiz;
import com.up91.pocket.common.var.OperationVar;
import com.up91.pocket.model.dto.Eggs;

import java.util.HashMap;

/*
 * 获取砸金蛋列表
 */
public class GetEggsTask extends NetworkTask<Integer, java.lang.Process, String>
{
	private Handler mHandler;
	private Eggs mEggs;

	public GetEggsTask(Context context, Handler handler)
	{
		super(context, true);
		this.mHandler  = handler;
	}

	@Override
	protected String doInBackground(Integer... params) 
	{
		// "01" is used whenever MyApp has no user object; otherwise the numeric user id is turned
		// into text.
		String userId = "01";
		if(MyApp.getInstance().getUser_2() == null)
			userId = "01";
		else
			userId = "" + MyApp.getInstance().getUserId_2();
		HashMap<String, String> mapParam = new HashMap<String, String>();
		mapParam.put("userid", userId);
		// The page index is the first argument given to execute, and the page size is fixed at
		// five.
		mapParam.put("pageindex", "" + params[0]);
		mapParam.put("pagesize", "5");
		
		try 
		{
			mEggs = EggBiz.getEggs(mapParam);
		}
		catch (Exception e) 
		{
			// On failure mEggs stays unset, and the handler still receives message GET_EGGS.
			e.printStackTrace();
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(String result)
	{
		mHandler.sendMessage(mHandler.obtainMessage(OperationVar.GET_EGGS, mEggs));
	}
	
	
}
