/*
 * Asks the server to open one egg for the signed-in user, then shows the reply's picture, message
 * and gold values and offers to share them. setFieldValues checks for a user, reads the egg id and
 * runs EggBiz.getEggBrokenDisp off the main thread. onUI then either shows a failure text or calls
 * show(), which also updates the user's gold and egg counts before filling the views.
 */
package com.up91.pocket.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.up91.common.android.async.SimpleAsyncTask;
import com.up91.pocket.R;
import com.up91.pocket.biz.EggBiz;
import com.up91.pocket.common.BaseActivity;
import com.up91.pocket.common.var.Constants;
import com.up91.pocket.model.dto.EggBrokenDisp;
import com.up91.pocket.model.dto.User;
import com.up91.pocket.view.helper.ToastHelper;

import java.util.HashMap;

/**
 * Breaks the egg EggDialogActivity offered (its intent: usereggid, EGG_CONTENT, EGG_NAME): the
 * server opens it (egg/open), and the screen shows the broken egg, its message and the gold it
 * brought, which it adds to the signed-in user.
 */
public class EggBrokenActivity extends BaseActivity {

	private ImageView mIvResult;
	private TextView mTvMessage;
	private TextView mTvGoldIncome;
	private TextView mTvGoldTotal;
	private Button mBtnShare;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		activityLabel = "EggBrokenActivity";
		setContentView(R.layout.egg_broken);
	}

	@Override
	protected void initViews() {
		initHeader(3, this);
		mIvResult = (ImageView) findViewById(R.id.egg_broken_iv_result);
		mTvMessage = (TextView) findViewById(R.id.egg_broken_tv_message);
		mTvGoldIncome = (TextView) findViewById(R.id.egg_broken_tv_gold_income);
		mTvGoldTotal = (TextView) findViewById(R.id.egg_broken_tv_gold_total);
		mBtnShare = (Button) findViewById(R.id.egg_broken_btn_share);
	}

	@Override
	protected void setFieldValues() {
		mHeaderTitleTv.setText(R.string.egg_broken_title);
		final User user = mMyApp.getUser_2();
		// Without a signed-in user there is no userid to send, so the screen closes before any
		// request.
		if (user == null) {
			ToastHelper.displayToast(this, R.string.up91q_login_first);
			finish();
			return;
		}
		// A missing egg id extra is sent as -1.
		final long eggId = getIntent().getLongExtra(Constants.EGG_ID, -1);
		new SimpleAsyncTask<Void, Void, EggBrokenDisp>(this, true) {
			@Override
			protected EggBrokenDisp onLoad(Void... params) throws Exception {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", String.valueOf(user.getUserId()));
				map.put("usereggid", String.valueOf(eggId));
				return EggBiz.getEggBrokenDisp(map);
			}

			@Override
			protected void onUI(EggBrokenDisp disp) {
				if (disp == null) {
					mTvMessage.setText(R.string.up91q_egg_broken_failed);
					return;
				}
				show(user, disp);
			}
		}.execute();
	}

	private void show(User user, final EggBrokenDisp disp) {
		// The reply's gold count replaces the user's total rather than being added to it.
		user.setGoldCount(disp.getGoldCount());
		// The egg count drops by one but never below zero; for example, 1 becomes 0 and 0 stays 0.
		if (user.getEggCount() > 0) {
			user.setEggCount(user.getEggCount() - 1);
		}
		mIvResult.setImageResource(disp.getPicResId());
		mTvMessage.setText(disp.getMessage());
		mTvGoldIncome.setText(getString(R.string.up91q_egg_gold_income, disp.getGoldValue()));
		mTvGoldTotal.setText(getString(R.string.up91q_egg_gold_total, disp.getGoldCount()));
		mBtnShare.setVisibility(View.VISIBLE);
		mBtnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = getIntent().getStringExtra(Constants.EGG_NAME);
				Intent intent = new Intent(EggBrokenActivity.this, ShareActivity.class);
				// A missing egg name falls back to the default word; the template receives the
				// name, the message and the total gold, in that order.
				intent.putExtra("content", String.format(Constants.broken_EGG_CONTENT, name == null ? "彩蛋" : name,
						disp.getMessage(), disp.getGoldCount()));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
	}
}
