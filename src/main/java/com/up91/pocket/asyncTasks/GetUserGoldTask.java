/*
 * Reloads the user record from the server by id and stores it as the app-wide user, with a
 * progress dialog shown while the load runs. The loading object passed in must be a BaseActivity,
 * because it is cast and then used for the dialog and the toasts.
 */
package com.up91.pocket.asyncTasks;

import com.up91.common.android.async.ILoading;
import com.up91.common.android.async.SimpleAsyncTask;
import com.up91.common.android.helper.ToastHelper;
import com.up91.pocket.R;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.biz.UserInfoBiz;
import com.up91.pocket.common.BaseActivity;
import com.up91.pocket.model.dto.User;

/**
 * 获取用户信息（含余额）的异步任务
 */

public class GetUserGoldTask extends SimpleAsyncTask<Long, Object, User> {

	private BaseActivity mBaseActivity;//调用当前AyncTask的Activity

	public GetUserGoldTask(ILoading loading, boolean shouldDismissLoading) {
		super(loading, false);
		// Throws ClassCastException here if loading is not a BaseActivity.
		mBaseActivity = (BaseActivity) loading;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		//正在获取用户信息，显示Progress
		mBaseActivity.showProgress(mBaseActivity.getString(R.string.alix_getting_userinfo));
	}

	@Override
	protected User onLoad(Long... params) throws Exception {
		// Only the first id is used, so the caller must pass at least one.
		long userId = params[0];
		return UserInfoBiz.loadFromRemote(userId);
	}

	@Override
	protected void onUI(User userInfo) {
		mBaseActivity.dismissProgressDialog();
		// A null user leaves the stored user unchanged and shows the error toast.
		if(userInfo != null){
			MyApp.getInstance().setUser(userInfo);
		}else{
			ToastHelper.toast(mBaseActivity, R.string.alix_getting_userinfo_error);
		}
	}

	@Override
	protected void onHandleError(String errorMsg) {
		super.onHandleError(errorMsg);
		ToastHelper.toast(mBaseActivity, R.string.alix_getting_userinfo_error);
		// The error path dismisses the dialog opened in onPreExecute, just as onUI does on
		// success.
		mBaseActivity.dismissProgressDialog();
	}

}
