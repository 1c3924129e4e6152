/*
 * Shows the static contribution layout and, once views are initialised, a back-title-home header
 * titled with the contribution honor string; it keeps no state and loads no data.
 */
package com.up91.pocket.view;

import android.os.Bundle;

import com.up91.pocket.R;
import com.up91.pocket.common.BaseActivity;
import com.up91.pocket.view.helper.ActivityHelper;

/**
 * <b>功能：</b>贡献榜<br>
 */
@Deprecated
public class ContributionActivity extends BaseActivity {
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.contribution);
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceStat) {

	}

	@Override
	protected void initViews() {
		ActivityHelper.initHeader(ActivityHelper.Style.BACK_TITLE_HOME, this,
				R.string.more_contribution_honor);
	}
}
