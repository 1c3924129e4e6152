/*
 * Shows a static common-problems page from its layout. Its only behavior is a header with a fixed
 * title whose left button finishes the activity and whose right button is ignored.
 */
package com.nd.k12.app.pocketlearning.view.activity;

import android.os.Bundle;
import android.view.View;

import com.nd.k12.app.common.app.BaseActivity;
import com.nd.k12.app.pocketlearning.widget.HeaderView;
import com.up91.pocket.R;

public class CommonProblemActivity extends BaseActivity{
	
	HeaderView mHeaderView;
	
	@Override
	protected void afterCreate(Bundle arg0) {
		mHeaderView = (HeaderView) findView(R.id.header_view);
		mHeaderView.setTitleText("常见问题");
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
		return R.layout.activity_common_problem;
	}

}
