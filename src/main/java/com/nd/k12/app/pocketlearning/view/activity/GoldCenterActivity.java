/*
 * Shows the user's scholarship and tuition balances and three tabs of record lists: awards,
 * recharge and consumption, each a RecordedListFragment built with a type code. initComponent
 * wires the views. Only for a logged-in user with cached info does it fill the balances and show
 * the tab in currerItem. setCurrerItem resets every tab's style, hides the current fragment, and
 * shows or lazily adds the chosen one, so each fragment is created at most once. A recharge result
 * switches to the recharge tab and refreshes it.
 */
package com.nd.k12.app.pocketlearning.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.k12.app.common.app.BaseActivity;
import com.nd.k12.app.pocketlearning.PocketLearningApp;
import com.nd.k12.app.pocketlearning.api.response.UserInfoResp;
import com.nd.k12.app.pocketlearning.common.UserManager;
import com.nd.k12.app.pocketlearning.view.fragment.RecordedListFragment;
import com.nd.k12.app.pocketlearning.widget.TopBar;
import com.up91.pocket.R;

public class GoldCenterActivity extends BaseActivity {

	/**
	 * Serves both as the request code this screen checks and as the result code that means a
	 * recharge happened; both equal 1.
	 */
	public static final int RechargeActivity_resultCode = 1;
	
	public final static String TYPE_RECHARGE_RECORD = "3"; // 返回充值记录
	public final static String TYPE_AWARDS_RECORD = "1"; // 返回获得奖学金记录
	public final static String TYPE_CONSUMER_RECORD = "2"; // 返回消费奖学金记录
	public final static String pageSize = "5"; // 每页条数
	
	private final int requestCode = RechargeActivity_resultCode;
	
	private RecordedListFragment awards_fragment;
	private RecordedListFragment recharge_fragment;
	private RecordedListFragment consumer_fragment;
	
	/**
	 * Stays null when initComponent returns early for a logged-out user, until a recharge result
	 * makes setCurrerItem run.
	 */
	private RecordedListFragment currerFragment;
	/**
	 * Selected tab: 0 is awards, 1 is recharge, 2 is consumption. Any other value leaves every tab
	 * unselected and shows no fragment.
	 */
	private int currerItem = 0;
	
	private TopBar topBar;
	private ImageView iv_avatar, iv_awards_recorded, iv_recharge_recorded, iv_consumer_recorded;
	private TextView tv_scholarship, tv_tuition;
	private Button btn_awards_recorded, btn_recharge_recorded, btn_consumer_recorded;

	@Override
	protected int getLayoutId() {
		return R.layout.gold_center;
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		// The tabs that the system restores are not the ones the fields hold, so they are dropped;
		// setCurrerItem adds the shown tab anew.
		FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			restored.remove(fragment);
		}
		// commitAllowingStateLoss avoids the exception a normal commit throws once the activity
		// state has been saved.
		restored.commitAllowingStateLoss();
		initComponent();
	}

	protected void initComponent() {
		topBar = new TopBar(this);
		topBar.mTitle.setText(R.string.my_gold);
		topBar.mRightBtn.setVisibility(View.GONE);
		
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		iv_awards_recorded = (ImageView) findViewById(R.id.iv_awards_recorded);
		iv_recharge_recorded = (ImageView) findViewById(R.id.iv_recharge_recorded);
		iv_consumer_recorded = (ImageView) findViewById(R.id.iv_consumer_recorded);
		
		tv_scholarship = (TextView) findViewById(R.id.tv_scholarship);
		tv_tuition = (TextView) findViewById(R.id.tv_tuition);
		
		btn_awards_recorded = (Button) findViewById(R.id.btn_awards_recorded);
		btn_recharge_recorded = (Button) findViewById(R.id.btn_recharge_recorded);
		btn_consumer_recorded = (Button) findViewById(R.id.btn_consumer_recorded);
		
		btn_awards_recorded.setOnClickListener(clickListener);
		btn_recharge_recorded.setOnClickListener(clickListener);
		btn_consumer_recorded.setOnClickListener(clickListener);
		topBar.mRightBtn.setOnClickListener(clickListener);
		
		UserInfoResp userInfoResp = UserManager.getInstance().getUserInfoResp();
		// Without a login or cached user info only a toast appears. The balances keep their layout
		// text and no tab fragment is added.
		if(!UserManager.getInstance().hadLogin(this) || userInfoResp == null){
			PocketLearningApp.showToast("请先登录");
			return;
		}
		
		// Concatenating with an empty string turns the getter values into text for setText.
		tv_scholarship.setText(userInfoResp.getScholarship()+"");
		tv_tuition.setText(userInfoResp.getTuition()+"");
		
		setCurrerItem();
	}

	/**
	 * 切换item
	 */
	private void setCurrerItem() {
		// 初始化
		btn_awards_recorded.setTextColor(Color.rgb(72, 72, 72));
		btn_recharge_recorded.setTextColor(Color.rgb(72, 72, 72));
		btn_consumer_recorded.setTextColor(Color.rgb(72, 72, 72));
		
		iv_awards_recorded.setVisibility(View.INVISIBLE);
		iv_recharge_recorded.setVisibility(View.INVISIBLE);
		iv_consumer_recorded.setVisibility(View.INVISIBLE);
		
		//设置选中
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// The old fragment is hidden in the same transaction that shows or adds the new one, so
		// the tab swap is a single commit.
		if(currerFragment != null){
			fragmentTransaction.hide(currerFragment);
		}
		switch (currerItem) {
		case 0:
			btn_awards_recorded.setTextColor(Color.rgb(52, 155, 0));
			iv_awards_recorded.setVisibility(View.VISIBLE);
			// On the first visit the fragment is created with this tab's type code and added to
			// the container. Later visits only show that same instance again.
			if(awards_fragment == null){
				awards_fragment = new RecordedListFragment(TYPE_AWARDS_RECORD);
				fragmentTransaction.add(R.id.fragment_content, awards_fragment);
			}else{
				fragmentTransaction.show(awards_fragment);
			}
			currerFragment = awards_fragment;
			break;
		case 1:
			btn_recharge_recorded.setTextColor(Color.rgb(52, 155, 0));
			iv_recharge_recorded.setVisibility(View.VISIBLE);
			if(recharge_fragment == null){
				recharge_fragment = new RecordedListFragment(TYPE_RECHARGE_RECORD);
				fragmentTransaction.add(R.id.fragment_content, recharge_fragment);
			}else{
				fragmentTransaction.show(recharge_fragment);
			}
			currerFragment = recharge_fragment;
			break;
		case 2:
			btn_consumer_recorded.setTextColor(Color.rgb(52, 155, 0));
			iv_consumer_recorded.setVisibility(View.VISIBLE);
			if(consumer_fragment == null){
				consumer_fragment = new RecordedListFragment(TYPE_CONSUMER_RECORD);
				fragmentTransaction.add(R.id.fragment_content, consumer_fragment);
			}else{
				fragmentTransaction.show(consumer_fragment);
			}
			currerFragment = consumer_fragment;
			break;
		}
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 充值返回刷新
		boolean isRefresh = (requestCode == this.requestCode && resultCode == RechargeActivity_resultCode);
		// Example: returning from recharge with request 1 and result 1 refreshes. Any other pair
		// only reaches the superclass.
		if(isRefresh){
			// Checked before setCurrerItem, which may create the recharge fragment. A freshly
			// created fragment is not refreshed, only one that already existed.
			boolean isRefreshLoad = recharge_fragment != null; // 是否需刷新
			
			if(currerItem != 1){
				currerItem = 1;
				setCurrerItem();
			}
			// After the switch above, currerFragment is the recharge fragment, so this refreshes
			// that tab.
			if(isRefreshLoad)
				currerFragment.refresh();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_awards_recorded: // 获得金币记录
				// A click on the tab already selected does nothing, which skips an empty fragment
				// transaction.
				if(currerItem != 0){
					currerItem = 0;
					setCurrerItem();
				}
				break;
			case R.id.btn_recharge_recorded: // 充值金币记录
				if(currerItem != 1){
					currerItem = 1;
					setCurrerItem();
				}
				break;
			case R.id.btn_consumer_recorded: // 消费金币记录
				if(currerItem != 2){
					currerItem = 2;
					setCurrerItem();
				}
				break;
			}
		}
	};

}
