/*
 * Shows the user page with five clickable rows. onClick opens the login, feedback, common-problem
 * or about screen, and the version-check row shows a toast. getFragment hands out one static
 * instance, created on the first call.
 */
package com.nd.k12.app.pocketlearning.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.nd.k12.app.common.app.BaseFragment;
import com.nd.k12.app.pocketlearning.common.ActivityUtil;
import com.up91.pocket.R;

public class UserFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Created lazily by getFragment and never reset, so every caller gets the same instance.
	 */
	private static Fragment mFragment;
	
	private Activity mActivity;
	
	View mUserLayout;
	View mFeedback;
	View mCommonProblem;
	View mVersionCheck;
	View mAbout591;
	
	public static Fragment getFragment(){
		if(mFragment == null){
			mFragment = new UserFragment();
		}
		return mFragment;
	}
	
	@Override
	protected int getViewLayout() {
		return R.layout.fragment_user;
	}

	@Override
	protected void afterCreate(View root, Bundle savedInstanceState) {
		// The activity is captured here and used by onClick to start each screen. The rows only
		// get listeners after this line runs, so no click arrives before it is set.
		mActivity = getActivity();
		mUserLayout = findById(R.id.layout_userinfo);
		mUserLayout.setOnClickListener(this);
		mFeedback = findById(R.id.feedback);
		mFeedback.setOnClickListener(this);
		mCommonProblem = findById(R.id.common_problem);
		mCommonProblem.setOnClickListener(this);
		mVersionCheck = findById(R.id.version_check);
		mVersionCheck.setOnClickListener(this);
		mAbout591 = findById(R.id.about_591);
		mAbout591.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.feedback:	
				ActivityUtil.startFeedbackActivity(mActivity);
				break;
			case R.id.common_problem: 
				ActivityUtil.startCommonProblemActivity(mActivity);
				break;
			case R.id.version_check:
				Toast.makeText(mActivity, "检查软件更新", Toast.LENGTH_SHORT).show();
				break;
			case R.id.about_591:
				ActivityUtil.startAboutActivity(mActivity);
				break;
			case R.id.layout_userinfo:
				ActivityUtil.startLoginActivity(mActivity);
				break;
			default:
				break;
		}
	}
}
