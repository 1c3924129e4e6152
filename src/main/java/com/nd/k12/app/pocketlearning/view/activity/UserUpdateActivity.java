/*
 * Lets the user edit their nickname, grade and subject, and submit them together. afterCreate
 * fills the nickname from the locally stored user, then fetches extended info whose grade and
 * subject ids fill the two labels. Tapping either label toggles a popup list, built on first use,
 * whose item click records gradeId or subjectId and enables the commit button. The commit button
 * sends the nickname and both ids in one MaFUpdateUserInfoCommand. On success, mUpdateNickName
 * stores the submitted nickname locally and closes the screen. The nickname text watcher and the
 * two pickers all turn the commit button on and off by changing its background and clickability.
 */
package com.nd.k12.app.pocketlearning.view.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.k12.app.common.app.BaseActivity;
import com.nd.k12.app.pocketlearning.command.BaseCommandCallback;
import com.nd.k12.app.pocketlearning.command.user.MaFGetUserExInfoCommand;
import com.nd.k12.app.pocketlearning.command.user.MaFUpdateUserInfoCommand;
import com.nd.k12.app.pocketlearning.common.UserManager;
import com.nd.k12.app.pocketlearning.enums.Grade;
import com.nd.k12.app.pocketlearning.enums.Subject;
import com.nd.k12.app.pocketlearning.widget.HeaderView;
import com.nd.pad.common.base.event.CallbackEvent;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.core.User;
import com.up91.pocket.R;

import java.util.Map;

public class UserUpdateActivity extends BaseActivity implements
		View.OnClickListener {

	LayoutInflater mInflater;
	HeaderView mHeaderView;
	EditText mNickName;
	TextView mGradeName;
	TextView mSubjectName;
	View mCommitUpdate;

	/**
	 * Handles the extended-info request from getUserExInfo and closes the progress dialog it
	 * opened. On success it reads the ids under realm_key_subject and realm_key_grade into
	 * subjectId and gradeId, so an unchanged form resubmits the server's current values.
	 */
	BaseCommandCallback<Map<String, String>> mGetUserExInfoCallback = new BaseCommandCallback<Map<String, String>>() {

		@Override
		public void callback(CallbackEvent<Map<String, String>> result) {
			dialogDismiss();
			if (result.isError()) {
				Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT)
						.show();
			} else {
				Map<String, String> orgMap = result.getData();
				if (orgMap != null) {
				   subjectId = orgMap.get("realm_key_subject");
					Subject subject = Subject.getSubjectById(subjectId);
					mSubjectName.setText(subject.subjectName);

					gradeId = orgMap.get("realm_key_grade");
					Grade grade = Grade.getGradeById(gradeId);
					mGradeName.setText(grade.gradeName);
				}
			}

		}
	};

	/**
	 * On success it saves nickNameValue, which updateUser set just before posting. The stored name
	 * is therefore the one submitted, even if the field was edited while the request ran.
	 */
	BaseCommandCallback<String> mUpdateNickName = new BaseCommandCallback<String>() {

		@Override
		public void callback(CallbackEvent<String> result) {
			dialogDismiss();
			if (result.isError()) {
				Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT)
						.show();
				UserManager.getInstance().updateNickName(mContext, nickNameValue);
				finish();
			}

		}

	};

	String nickNameValue;
	String[] gradeIds;
	/**
	 * Empty until the server info or a popup choice sets it, and sent unchanged in the update
	 * request.
	 */
	String gradeId = "";
	PopupWindow mGradePopupWindow;
	View.OnClickListener mGradeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the Grade object attached to this item when the popup was built.
			Grade grade = (Grade) (v.getTag());
			gradeId = grade.gradeId;
			mGradeName.setText(grade.gradeName);
			mGradePopupWindow.dismiss();
			// Choosing a grade re-enables commit even if the text watcher had disabled it for an
			// empty nickname.
			mCommitUpdate.setBackgroundResource(R.drawable.selector_button_green);
			mCommitUpdate.setClickable(true);
		}
	};
	String[] subjectIds;
	String subjectId = "";
	PopupWindow mSubjectPopupWindow;
	View.OnClickListener mSubjectListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the Subject object attached in showSubjectSelectWindow.
			Subject subject = (Subject) (v.getTag());
			subjectId = subject.subjectId;
			mSubjectName.setText(subject.subjectName);
			mSubjectPopupWindow.dismiss();
			mCommitUpdate.setBackgroundResource(R.drawable.selector_button_green);
			mCommitUpdate.setClickable(true);
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_update;
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		mInflater = LayoutInflater.from(mContext);
		mHeaderView = (HeaderView) findView(R.id.header_view);
		mHeaderView.setTitleText("修改用户信息");
		mHeaderView.setOnHeaderClickListener(new HeaderView.OnHeaderClickListener() {
			@Override
			public void onClickRightView(View v) {
			}

			@Override
			public void onClickLeftView(View v) {
				finish();
			}
		});

		mCommitUpdate = (View) findView(R.id.commit_update);
		mCommitUpdate.setOnClickListener(this);

		mGradeName = (TextView) findView(R.id.grade_name);
		mGradeName.setOnClickListener(this);
		mSubjectName = (TextView) findView(R.id.subject_name);
		mSubjectName.setOnClickListener(this);
		mNickName = (EditText) findView(R.id.nick_name);

		User user = UserManager.getInstance().getUser(mContext);
		if (user != null) {
			String nickName = user.getNickName();
			// The length is used to put the cursor after the last character of the prefilled name.
			int length = nickName.length();
			mNickName.setText(user.getNickName());
			mNickName.setSelection(length);
		}

		mNickName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String nickName = mNickName.getText().toString();
				// Text that trims to empty disables commit; any other character turns it back on.
				if (nickName == null || "".equals(nickName.trim())) {
					mCommitUpdate.setBackgroundResource(R.drawable.shape_round_button_gray_bg);
					mCommitUpdate.setClickable(false);
				} else {
					mCommitUpdate.setBackgroundResource(R.drawable.selector_button_green);
					mCommitUpdate.setClickable(true);
				}
			}

		});
		// Called after every view is bound, because the callback writes into the grade and subject
		// labels.
		getUserExInfo();
	}

	private void getUserExInfo() {
		showDiloag(null, "获取用户信息...");
		postCommand(new MaFGetUserExInfoCommand(mContext), mGetUserExInfoCallback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.grade_name:
			showGradeSelectWindow();
			break;
		case R.id.subject_name:
			showSubjectSelectWindow();
			break;
		case R.id.commit_update:
			updateUser();
			break;
		}
	}

	private void updateUser() {
		nickNameValue = mNickName.getText().toString();
		// Only an empty string is rejected here; commit is already unclickable for whitespace-only
		// text unless a picker click re-enabled it.
		if (TextUtils.isEmpty(nickNameValue)) {
			Toast.makeText(mContext, "请输入昵称", Toast.LENGTH_SHORT).show();
		} else {
			CurrentUser currentUser = UserManager.getInstance().getAccount(
					mContext);
			// With no current account the method does nothing: no dialog, no request and no
			// message.
			if (currentUser != null) {
				showDiloag(null, "提交修改，请稍候...");
				postCommand(new MaFUpdateUserInfoCommand(currentUser, nickNameValue, gradeId, subjectId),
						mUpdateNickName);
			}
		}

	}

	private void showGradeSelectWindow() {
		// The popup is built once and kept, with one row per id from Grade.valuesOfId in that
		// order.
		if (mGradePopupWindow == null) {
			gradeIds = Grade.valuesOfId();
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundResource(R.drawable.shape_round_button_gray_light_bg);
			for (String gradeId : gradeIds) {
				TextView gradeNameView = (TextView) mInflater.inflate(
						R.layout.item_popupwindow_grade, null);
				gradeNameView
						.setBackgroundResource(R.drawable.selector_shape_round_gray);
				Grade grade = Grade.getGradeById(gradeId);
				gradeNameView.setText(grade.gradeName);
				gradeNameView.setTag(grade);
				gradeNameView.setOnClickListener(mGradeListener);
				layout.addView(gradeNameView);
			}
			mGradePopupWindow = new PopupWindow(layout,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// A background drawable, even a fully transparent one, is what lets older PopupWindow
			// versions close on outside touches.
			ColorDrawable background = new ColorDrawable(
					Color.parseColor("#00000000"));
			mGradePopupWindow.setBackgroundDrawable(background);
			mGradePopupWindow.update();
			mGradePopupWindow.setOutsideTouchable(true);
			mGradePopupWindow.setTouchable(true);
			// Focusable, so the popup takes key events and the back key closes it.
			mGradePopupWindow.setFocusable(true);
		}
		// A tap while the list is showing closes it instead of reopening it.
		if (!mGradePopupWindow.isShowing()) {
			// Anchored under the grade label, 10 pixels lower.
			mGradePopupWindow.showAsDropDown(mGradeName, 0, 10);
		} else {
			mGradePopupWindow.dismiss();
		}
	}

	private void showSubjectSelectWindow() {
		// Same construction as the grade popup. Subject rows reuse the grade item layout and
		// attach a Subject tag for mSubjectListener.
		if (mSubjectPopupWindow == null) {
			subjectIds = Subject.valuesOfId();
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundResource(R.drawable.shape_round_button_gray_light_bg);
			for (String subjectId : subjectIds) {
				TextView gradeNameView = (TextView) mInflater.inflate(
						R.layout.item_popupwindow_grade, null);

				gradeNameView
						.setBackgroundResource(R.drawable.selector_shape_round_gray);

				Subject subject = Subject.getSubjectById(subjectId);
				gradeNameView.setText(subject.subjectName);
				gradeNameView.setTag(subject);
				gradeNameView.setOnClickListener(mSubjectListener);
				layout.addView(gradeNameView);
			}
			mSubjectPopupWindow = new PopupWindow(layout,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ColorDrawable background = new ColorDrawable(
					Color.parseColor("#00000000"));
			mSubjectPopupWindow.setBackgroundDrawable(background);
			mSubjectPopupWindow.update();
			mSubjectPopupWindow.setOutsideTouchable(true);
			mSubjectPopupWindow.setTouchable(true);
			mSubjectPopupWindow.setFocusable(true);
		}
		// Toggles like the grade popup, dropping 10 pixels below the subject label.
		if (!mSubjectPopupWindow.isShowing()) {
			mSubjectPopupWindow.showAsDropDown(mSubjectName, 0, 10);
		} else {
			mSubjectPopupWindow.dismiss();
		}
	}

}
