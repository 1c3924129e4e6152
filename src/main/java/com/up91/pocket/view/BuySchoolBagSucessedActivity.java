/*
 * Confirms a school-bag upgrade by showing the new capability passed in the launching intent, and
 * offers to share the purchase. setFieldValues reads bagCost, capability and bagName from the
 * intent extras, so the caller has to supply them. The share button logs an analytics event and
 * passes text built from the cost and bag name to ShareActivity under "content".
 */
package com.up91.pocket.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.up91.pocket.R;
import com.up91.pocket.common.BaseActivity;

public class BuySchoolBagSucessedActivity extends BaseActivity {
	private Integer cost;
	private TextView mBuysucessedAlert;
	private TextView mCurrentCapability;

	private Button mBtnShare;
	private String schoolBagName;
	private int capability;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		activityLabel = "BuySchoolBagSucessedActivity";
		setContentView(R.layout.buy_schoolbag_sucessed);
	}

	@Override
	protected void initViews() {
		initHeader(4, this);

		mBuysucessedAlert = (TextView) findViewById(R.id.tv_buysucessed_alert);
		mCurrentCapability = (TextView) findViewById(R.id.tv_current_volume);
		mBtnShare = (Button) findViewById(R.id.btn_share_bag);

		mBtnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(BuySchoolBagSucessedActivity.this, "F003");
				share();
			}
		});

	}

	@Override
	protected void setFieldValues() {
		Bundle data = getIntent().getExtras();
		// getInt returns 0 for a missing key. cost fills the %d and schoolBagName fills the %s of
		// the share text.
		cost = data.getInt("bagCost");
		capability = data.getInt("capability");
		schoolBagName = data.getString("bagName");
		mHeaderTitleTv.setText(R.string.txt_update_schoolBag_title);
		mCurrentCapability.setText(capability+"");
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceStat) {

	}

	private void share() {
		String content = String
				.format("我刚在 #口袋学堂# 花了%d枚金币把书包升级成%s，这下可以有我自己的专属题库啦~高中童鞋们快看过来，动一动手指就能学习，每天签到砸蛋就有惊喜噢~~ http://m.pocket-school.example @口袋学堂官网",
						cost, schoolBagName);

		Intent intent = new Intent();
		intent.putExtra("content", content).setClass(this, ShareActivity.class);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen, and the method returns false for every key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return false;
	}

}
