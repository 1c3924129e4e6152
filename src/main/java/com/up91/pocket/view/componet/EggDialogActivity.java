/*
 * Dialog-style screen offering three choices for the egg described by the launching intent: break
 * it, throw it away or ignore it. The intent supplies the picture, the tip text, the egg id and a
 * "from" tag, and the throw button is hidden when the tag names ScholarshipEggReceiver. Breaking
 * forwards the same intent to EggBrokenActivity. Throwing asks for confirmation and then calls
 * EggBiz.throwEgg. Breaking, and a throw that returns true, set GlobalVar.EGG_REFRESH and return
 * RESULT_OK.
 */
package com.up91.pocket.view.componet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.up91.pocket.R;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.biz.EggBiz;
import com.up91.pocket.common.var.GlobalVar;
import com.up91.pocket.model.dto.User;
import com.up91.pocket.receiver.ScholarshipEggReceiver;
import com.up91.pocket.view.EggBrokenActivity;
import com.up91.pocket.view.helper.ToastHelper;

import java.util.HashMap;

/**
 * 类说明 砸蛋对话框
 *
 */
public class EggDialogActivity extends Activity {
	// 对话框提示内容控件
	private TextView mTvEggDialogTip;
	// 跳转意图
	private Intent mIntent;
	// 用户实体
	private User mUser = MyApp.getInstance().getUser_2();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.egg_dialog);
		mIntent = getIntent();
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		mTvEggDialogTip = (TextView) findViewById(R.id.egg_dialog_tv_tip);
		findViewById(R.id.egg_dialog_break).setOnClickListener(mOnClickListener);
		findViewById(R.id.egg_dialog_throw).setOnClickListener(mOnClickListener);
		findViewById(R.id.egg_dialog_ignore).setOnClickListener(mOnClickListener);
		// A missing PIC_RES_ID gives 0, and setBackgroundResource(0) removes the background.
		findViewById(R.id.egg_dialog_iv).setBackgroundResource(mIntent.getIntExtra("PIC_RES_ID", 0));

		String from = mIntent.getStringExtra("from");
		if ((ScholarshipEggReceiver.class.getSimpleName()).equals(from)) {
			findViewById(R.id.egg_dialog_throw).setVisibility(View.GONE);
		}
		mTvEggDialogTip.setText(mIntent.getStringExtra("EGG_CONTENT"));
	}

	/*
	 * 添加监听
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.egg_dialog_break:
				// 通知奖学金刷新
				GlobalVar.EGG_REFRESH = true;
				// The received intent is reused with all its extras, so EggBrokenActivity gets the
				// same egg id, content and picture.
				mIntent.setClass(EggDialogActivity.this, EggBrokenActivity.class);
				startActivity(mIntent);
				// RESULT_OK tells a caller that started this screen for a result that the egg was
				// acted on.
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.egg_dialog_throw:
				confirmThrowDlg();
				break;
			case R.id.egg_dialog_ignore:
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void confirmThrowDlg() {
		DialogInterface.OnClickListener listNegative = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		};

		DialogInterface.OnClickListener listPositive = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 扔蛋
				long userId = mUser.getUserId();
				// A missing egg id is sent as -1.
				long eggId = mIntent.getLongExtra("usereggid", -1);
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("userid", "" + userId);
				hashMap.put("usereggid", "" + eggId);
				try {
					// 扔蛋结果
					boolean flag = EggBiz.throwEgg(hashMap);
					// When throwEgg returns false, nothing is changed and the screen closes with
					// its default result.
					if (flag) {
						setResult(RESULT_OK);
						// 通知奖学金刷新
						GlobalVar.EGG_REFRESH = true;
						// 更新奖学金数
						if (mUser.getEggCount() > 0) {
							// The local egg count is lowered by one but never below zero.
							mUser.setEggCount(mUser.getEggCount() - 1);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastHelper.displayToast(EggDialogActivity.this, R.string.egg_dialog_throw_failed);
				} finally {
					// finally closes the screen whether the throw succeeded, returned false or
					// threw.
					finish();
				}
			}
		};

		new AlertDialog.Builder(EggDialogActivity.this)
				.setMessage(R.string.egg_dialog_confirm)
				.setNeutralButton(R.string.egg_dialog_negative, listNegative)
				.setPositiveButton(R.string.egg_dialog_positive, listPositive)
				.create().show();

	}
}
