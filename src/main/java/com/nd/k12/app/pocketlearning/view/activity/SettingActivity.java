/*
 * Settings screen: each row tap either opens another screen through ActivityUtil, runs a version
 * check, or logs out. Logging out clears the session through UserManager, finishes this screen and
 * UserCenterOldActivity, and opens the login screen.
 */
package com.nd.k12.app.pocketlearning.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.k12.app.common.app.BaseActivity;
import com.nd.k12.app.common.app.BaseActivityUtil;
import com.nd.k12.app.pocketlearning.common.ActivityUtil;
import com.nd.k12.app.pocketlearning.common.UserManager;
import com.nd.k12.app.pocketlearning.update.SoftUpdateTask;
import com.nd.k12.app.pocketlearning.widget.HeaderView;
import com.up91.pocket.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	HeaderView mHeaderView;

	View mUserinfo;
	View mFeedback;
	View mCommonProblem;
	View mVersionCheck;
	ProgressBar mProgressBarCheck;
	TextView mNewVersionTip;

	View mAbout591;

	View mLogout;

	@Override
	protected int getLayoutId() {
		
		return R.layout.activity_setting;
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {

		mHeaderView = (HeaderView) findView(R.id.header_view);
		mHeaderView.setTitleText("设置");
		mHeaderView.setOnHeaderClickListener(new HeaderView.OnHeaderClickListener() {
			
			// The header's right view has no action on this screen.
			@Override
			public void onClickRightView(View v) {
				
			}
			
			@Override
			public void onClickLeftView(View v) {
				finish();
			}
		});

		mUserinfo = (View) findView(R.id.userinfo);
		mUserinfo.setOnClickListener(this);

		mFeedback = (View) findView(R.id.feedback);
		mFeedback.setOnClickListener(this);

		mCommonProblem = (View) findView(R.id.common_problem);
		mCommonProblem.setOnClickListener(this);

		mVersionCheck = (View) findView(R.id.version_check);
		mVersionCheck.setOnClickListener(this);

		mProgressBarCheck = (ProgressBar) findView(R.id.progressbar_check);
		// Hidden at start; nothing in this class shows it again or writes to mNewVersionTip.
		mProgressBarCheck.setVisibility(View.GONE);
		mNewVersionTip = (TextView) findView(R.id.new_version_tip);
		
		mAbout591 = (View) findView(R.id.about_591);
		mAbout591.setOnClickListener(this);
		
		mLogout = (View) findView(R.id.logout);
		mLogout.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userinfo:
			ActivityUtil.startUserUpdateActivity(mActivity);
			break;

		case R.id.feedback:
			ActivityUtil.startFeedbackActivity(mActivity);
			break;

		case R.id.common_problem:
			ActivityUtil.startCommonProblemActivity(mActivity);
			break;

		case R.id.version_check:
			
			// Each tap builds a new SoftUpdateTask and starts a check, passing this activity and
			// both flags as true.
			SoftUpdateTask softUpdateTask = new SoftUpdateTask();
			softUpdateTask.checkVersion(mActivity, true, true);
			
			break;

		case R.id.about_591:
			ActivityUtil.startAboutActivity(mActivity);
			break;

		case R.id.logout:
			logout();
			break;

		default:
			break;
		}
	}

	private void logout() {
		
		// The session is cleared first; finish() does not return early, so the removal and the
		// login launch below still run.
		UserManager.getInstance().logout(mContext);
		
		finish();
		
		BaseActivityUtil.removeActivity(UserCenterOldActivity.class);
		ActivityUtil.startLoginActivity(mActivity);
	}
}
