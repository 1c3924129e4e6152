/*
 * Shows an about screen. It fills the name label and tries to append the installed package's
 * version name. It also sets up a header whose left button closes the screen and whose right
 * button does nothing.
 */
package com.nd.k12.app.pocketlearning.view.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.k12.app.common.app.BaseActivity;
import com.nd.k12.app.pocketlearning.widget.HeaderView;
import com.up91.pocket.R;

public class AboutActivity extends BaseActivity{
	
	HeaderView mHeaderView;
	TextView mAppName;
	
	@Override
	protected void afterCreate(Bundle arg0) {
		
		mAppName = (TextView) findView(R.id.app_name);
		// The plain name is set before the lookup, so the label still shows it when the package is
		// not found and the catch only prints the stack trace.
		mAppName.setText("101随身学");
		try {
			PackageInfo info = getPackageManager().getPackageInfo("com.up91.pocket", PackageManager.GET_CONFIGURATIONS);
			mAppName.setText("101随身学  V" + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mHeaderView = (HeaderView) findView(R.id.header_view);
		mHeaderView.setTitleText("关于101随身学");
		mHeaderView.setOnHeaderClickListener(new HeaderView.OnHeaderClickListener() {

			@Override
			public void onClickRightView(View view) {
				
			}

			@Override
			public void onClickLeftView(View view) {
				finish();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}

}
