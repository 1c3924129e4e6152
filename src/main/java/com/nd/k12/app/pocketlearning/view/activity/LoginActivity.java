/*
 * Logs a user in and loads their profile. Typing in either field enables the commit button only
 * when both trimmed fields have text. A click checks the network and the fields, shows a
 * cancelable dialog and calls AccountBiz.login. On success, getUserInfo posts a MaFGetUserCommand,
 * and its callback calls loginSuccess. loginSuccess posts a login award command, stores the
 * account and user in UserManager, sets RESULT_OK and finishes. A failure at either step dismisses
 * the dialog and shows a toast.
 */
package com.nd.k12.app.pocketlearning.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.k12.app.common.app.BaseActivity;
import com.nd.k12.app.common.util.NetHp;
import com.nd.k12.app.pocketlearning.business.AccountBiz;
import com.nd.k12.app.pocketlearning.command.BaseCommandCallback;
import com.nd.k12.app.pocketlearning.command.HandleExcpCommandCallback;
import com.nd.k12.app.pocketlearning.command.user.AwardLoginCommand;
import com.nd.k12.app.pocketlearning.command.user.MaFGetUserCommand;
import com.nd.k12.app.pocketlearning.common.ActivityUtil;
import com.nd.k12.app.pocketlearning.common.UserManager;
import com.nd.k12.app.pocketlearning.enums.PocketErrorCode;
import com.nd.k12.app.pocketlearning.widget.HeaderView;
import com.nd.pad.common.base.event.CallbackEvent;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.LoginCallback;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.User;
import com.up91.pocket.R;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	HeaderView mHeaderView;
	EditText mAccount, mPassword;
	View mCommitLogin, mGotoRegister;
	String accountValue;

	/**
	 * Holds the account from the login callback until the profile request returns, so loginSuccess
	 * can store both together.
	 */
	CurrentUser mCurrentUser;

	@Override
	protected void afterCreate(Bundle arg0) {
		mHeaderView = (HeaderView) findView(R.id.header_view);
		mHeaderView.setTitleText("登录101随身学");
		mHeaderView.setOnHeaderClickListener(new HeaderView.OnHeaderClickListener() {

			@Override
			public void onClickRightView(View view) {

			}

			@Override
			public void onClickLeftView(View view) {
				finish();
			}
		});
		mCommitLogin = (View) findView(R.id.commit_login);
		mCommitLogin.setOnClickListener(this);
		// Starts disabled and gray because both fields are empty; validateNotEmpty switches it as
		// the user types.
		mCommitLogin.setClickable(false);
		mCommitLogin.setBackgroundResource(R.drawable.shape_round_button_gray_bg);
		mGotoRegister = (View) findView(R.id.goto_register);
		mGotoRegister.setOnClickListener(this);
		mAccount = (EditText) findView(R.id.account);
		mPassword = (EditText) findView(R.id.password);
		mAccount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				validateNotEmpty();

			}
		});
		mPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				validateNotEmpty();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 延时弹出软键盘
		new Handler().postDelayed(new Runnable() {

			public void run() {
				// Runs 600 ms after each resume. Focus goes to the account field first so the soft
				// keyboard opens for that view.
				mAccount.requestFocus();
				InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				m.showSoftInput(mAccount, 0);
			}

		}, 600);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_login:
			doLogin();
			break;
		case R.id.goto_register:
			gotoRegister();
			break;
		default:
			break;
		}
	}

	private void doLogin() {
		// The network is checked before the fields are read, so with no network nothing else is
		// validated.
		boolean hasNet = NetHp.isNetworkAvailable(mContext);
		if (!hasNet) {
			Toast.makeText(mContext, "没有网络，请检查您的网络", Toast.LENGTH_SHORT).show();
			return;
		}
		accountValue = mAccount.getText().toString().trim();
		String password = mPassword.getText().toString().trim();
		// The button is normally disabled while a field is empty, but these checks still guard the
		// call using the trimmed values.
		if (TextUtils.isEmpty(accountValue)) {
			Toast.makeText(mContext, "请输入帐号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}

		showDiloag(null, "登录中，请稍候...");
		// Made cancelable so the user can back out of the wait.
		mDialog.setCancelable(true);

		AccountBiz.login(accountValue, password, mLoginCallbackNew);
	}
	
	LoginCallback mLoginCallbackNew = new LoginCallback() {

		@Override
		public void onSuccess(CurrentUser user) {
			getUserInfo(user);
		}

		@Override
		public void onFailed(AccountException e) {
			dialogDismiss();
			String errorMessage = "登录失败，请重试";
			// With no exception, the generic retry message is shown. Otherwise the account error
			// code is mapped through PocketErrorCode to its message.
			if (e != null) {
				errorMessage = PocketErrorCode.getErrorCode(
						e.getCode().getCode()).message;
			}
			Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCanceled() {
			dialogDismiss();
		}
	};

	private void gotoRegister() {
		ActivityUtil.startRegisterActivity(mActivity);
	}

	private void validateNotEmpty() {
		String pwdEditable = mPassword.getText().toString();
		String loginIdEditable = mAccount.getText().toString();

		// The values are trimmed so that fields holding only spaces keep the button disabled,
		// matching the trimmed checks in doLogin.
		if (pwdEditable != null && !"".equals(pwdEditable.trim())
				&& loginIdEditable != null
				&& !"".equals(loginIdEditable.trim())) {
			mCommitLogin.setBackgroundResource(R.drawable.selector_button_green);
			mCommitLogin.setClickable(true);
		} else {
			mCommitLogin.setBackgroundResource(R.drawable.shape_round_button_gray_bg);
			mCommitLogin.setClickable(false);
		}
	}
	
	private void getUserInfo(CurrentUser currentUser){
		mCurrentUser = currentUser;
		// The user may have cancelled the dialog during login, so it is shown again instead of
		// only having its text changed.
		if (mDialog.isShowing()) {
			changeDiloag(null, "获取登录用户信息");
		} else {
			showDiloag(null, "获取登录用户信息");
			mDialog.setCancelable(true);
		}
		MaFGetUserCommand command = new MaFGetUserCommand(currentUser);
		postCommand(command, mGetUserCallback);
	}
	
	BaseCommandCallback<User> mGetUserCallback = new BaseCommandCallback<User>() {
		@Override
		public void callback(CallbackEvent<User> result) {
			// On error the dialog is dismissed here; on success finish() closes the screen.
			if (result.isError()) {
				dialogDismiss();
				Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
			} else {
				loginSuccess(mCurrentUser, result.getData());
			}
		}
	};
	
	private void loginSuccess(CurrentUser account, User user){
    	// The award command is posted without waiting for it. Its outcome is only logged, and the
    	// screen finishes right after posting.
    	addGoldForUser();
		UserManager.getInstance().loginSuccess(mContext, account, user);
		Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
		// RESULT_OK tells the calling screen the login completed. Every other exit through finish
		// leaves the default cancelled result.
		setResult(RESULT_OK);
		finish();
	}
	
	private void addGoldForUser() {
		AwardLoginCommand command = new AwardLoginCommand(mContext);
		postCommand(command, new HandleExcpCommandCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				Log.d(TAG, "Add gold success");
			}
			
			@Override
			public void onFail(Exception exception, String errorCode, String message) {
				// A failure reported without an exception is not logged.
				if (exception != null) {
					Log.e(TAG, "Add gold fail, message = " + exception.getMessage());
				}
			}
		});
	}
}
