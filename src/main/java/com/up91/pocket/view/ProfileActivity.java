/*
 * Shows the signed-in user's details and lets grade and science stream be picked from fixed lists,
 * holding the picks in mGrade and mScience until the user leaves. Both the header back button and
 * the back key go through leave(). With no change it just finishes; with a change it opens
 * SaveInfoChangeDialogActivity for a result, and a save answer sends both codes to
 * SetGradeAndScienceTask. The codes are copied into the User object, and the screen closed, only
 * after mainHandler hears that the server accepted them.
 */
package com.up91.pocket.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.up91.pocket.R;
import com.up91.pocket.asyncTasks.SetGradeAndScienceTask;
import com.up91.pocket.common.BaseActivity;
import com.up91.pocket.common.var.OperationVar;
import com.up91.pocket.exception.ServerException;
import com.up91.pocket.model.dto.User;
import com.up91.pocket.view.componet.SaveInfoChangeDialogActivity;
import com.up91.pocket.view.helper.ActivityHelper;
import com.up91.pocket.view.helper.ToastHelper;

/**
 * 个人资料：显示当前用户；年级和文理科可改，离开时若有改动由SaveInfoChangeDialogActivity确认
 * （operType 0 保存，1 不保存），保存经SetGradeAndScienceTask。
 */
public class ProfileActivity extends BaseActivity {

	private static final int REQUEST_SAVE_INFO = 1;

	// The same choices and codes as CompletePersonInfoActivity's spinners.
	private static final String[] GRADE_NAMES = { "高一", "高二", "高三", "其他" };
	/**
	 * Index i of each codes array pairs with index i of its names array, so both arrays of a pair
	 * must keep the same length and order; for example, science code 99 shows SCIENCE_NAMES[2] and
	 * code 4 shows SCIENCE_NAMES[3].
	 */
	private static final int[] GRADE_CODES = { 1, 2, 3, 99 };
	private static final String[] SCIENCE_NAMES = { "文科", "理科", "未分科", "其他" };
	private static final int[] SCIENCE_CODES = { 1, 2, 99, 4 };

	/**
	 * May be null when nobody is signed in; isChanged checks for that before comparing.
	 */
	private User user;
	private int mGrade;
	private int mScience;
	private TextView mTvGrade;
	private TextView mTvScience;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		activityLabel = "ProfileActivity";
		user = mMyApp.getUser_2();
		setContentView(R.layout.profile);
	}

	@Override
	protected void initViews() {
		ActivityHelper.initHeader(ActivityHelper.Style.BACK_TITLE, this, R.string.up91_profile_title);
		// Back in the header asks about unsaved changes, as the back key does.
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leave();
			}
		});
		mTvGrade = (TextView) findViewById(R.id.profile_tv_grade);
		mTvScience = (TextView) findViewById(R.id.profile_tv_science);
		findViewById(R.id.profile_ly_grade).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose(GRADE_NAMES, GRADE_CODES, mGrade, true);
			}
		});
		findViewById(R.id.profile_ly_science).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose(SCIENCE_NAMES, SCIENCE_CODES, mScience, false);
			}
		});
	}

	@Override
	protected void setFieldValues() {
		if (!checkIsLogin()) {
			return;
		}
		mGrade = user.getGrade();
		mScience = user.getScience();
		((TextView) findViewById(R.id.profile_tv_user_name)).setText(user.getUserName());
		((TextView) findViewById(R.id.profile_tv_email)).setText(user.getEmail());
		((TextView) findViewById(R.id.profile_tv_mobile)).setText(user.getMobile());
		((TextView) findViewById(R.id.profile_tv_gold_count)).setText(user.getGoldCount() + "");
		((TextView) findViewById(R.id.profile_tv_invite_count)).setText(user.getInviteCount() + "");
		showGradeAndScience();
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
	}

	private void showGradeAndScience() {
		mTvGrade.setText(nameOf(GRADE_NAMES, GRADE_CODES, mGrade));
		mTvScience.setText(nameOf(SCIENCE_NAMES, SCIENCE_CODES, mScience));
	}

	/**
	 * Linear scan for the code; a code not in the list, such as the field default 0, shows as an
	 * empty string.
	 */
	private static String nameOf(String[] names, int[] codes, int code) {
		for (int i = 0; i < codes.length; i++) {
			if (codes[i] == code) {
				return names[i];
			}
		}
		return "";
	}

	/**
	 * checked is the list position of current, or -1 when current is not among the codes, which
	 * opens the dialog with nothing selected. A pick stores the code, not the position, into
	 * mGrade or mScience and redraws both labels; nothing is sent to the server here.
	 */
	private void choose(String[] names, final int[] codes, int current, final boolean isGrade) {
		int checked = -1;
		for (int i = 0; i < codes.length; i++) {
			if (codes[i] == current) {
				checked = i;
			}
		}
		new AlertDialog.Builder(this).setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isGrade) {
					mGrade = codes[which];
				} else {
					mScience = codes[which];
				}
				showGradeAndScience();
				dialog.dismiss();
			}
		}).create().show();
	}

	/**
	 * Compares the picks with the values last stored in user, so changing a value and then picking
	 * the original back again counts as unchanged.
	 */
	private boolean isChanged() {
		return user != null && (mGrade != user.getGrade() || mScience != user.getScience());
	}

	private void leave() {
		if (isChanged()) {
			startActivityForResult(new Intent(this, SaveInfoChangeDialogActivity.class), REQUEST_SAVE_INFO);
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a press is taken, so holding back does not open the dialog
		// repeatedly; returning true consumes the event, so the default finish does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			leave();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_SAVE_INFO || resultCode != RESULT_OK || data == null) {
			return;
		}
		// A missing operType reads as 1 and counts as don't save: the screen closes and the picks
		// are dropped. Only 0 starts the save, and the screen then stays open until the handler
		// answers.
		if (data.getIntExtra("operType", 1) == 0) {
			showProgressDialog();
			Message msg = Message.obtain();
			Bundle bundle = new Bundle();
			bundle.putInt("grade", mGrade);
			bundle.putInt("science", mScience);
			msg.setData(bundle);
			new SetGradeAndScienceTask(this, mainHandler).execute(msg);
		} else {
			finish();
		}
	}

	private final Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// SET_GRADE_SCIENCE: a null ServerException means the server took the change
			if (msg.what == OperationVar.SET_GRADE_SCIENCE) {
				dismissProgressDialog();
				// On failure the screen stays open with the picks intact, so leaving again offers
				// the same save-or-discard choice.
				ServerException e = (ServerException) msg.obj;
				if (e == null) {
					user.setGrade(mGrade);
					user.setScience(mScience);
					ToastHelper.displayToast(ProfileActivity.this, R.string.up91_profile_saved);
					finish();
				} else {
					ToastHelper.displayToast(ProfileActivity.this, e.getMessage());
				}
			}
		}
	};
}
