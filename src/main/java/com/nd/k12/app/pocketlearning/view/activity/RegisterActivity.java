/*
 * Drives a three-step phone registration screen: request an SMS code for an 11-digit number, enter
 * the 6-digit code, then enter and confirm a password. Text watchers enable each step's button,
 * and the nextStep methods hide the previous step's layout and show the next one. A successful
 * register command stores the returned User and starts an automatic login with the same phone
 * number and password. A successful login records the session, posts a register award command and
 * closes both the login screen and this screen. An SMS-expired or SMS-invalid failure sends the
 * user back to the code step with an error message.
 */
package com.nd.k12.app.pocketlearning.view.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.k12.app.common.app.BaseActivity;
import com.nd.k12.app.common.app.BaseActivityUtil;
import com.nd.k12.app.common.util.NetHp;
import com.nd.k12.app.pocketlearning.business.AccountBiz;
import com.nd.k12.app.pocketlearning.command.BaseCommandCallback;
import com.nd.k12.app.pocketlearning.command.GetCodeCommmand;
import com.nd.k12.app.pocketlearning.command.HandleExcpCommandCallback;
import com.nd.k12.app.pocketlearning.command.RegisterCommmand;
import com.nd.k12.app.pocketlearning.command.user.AwardRegisterCommand;
import com.nd.k12.app.pocketlearning.common.ActivityUtil;
import com.nd.k12.app.pocketlearning.common.UserManager;
import com.nd.k12.app.pocketlearning.widget.HeaderView;
import com.nd.pad.common.base.event.CallbackEvent;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.LoginCallback;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.Code;
import com.nd.smartcan.accountclient.core.User;
import com.up91.pocket.R;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	
	HeaderView mHeaderView;
	
	/**
	 * Step guide labels: the active step is colored green (0,128,0) and a passed step gray
	 * (175,175,175).
	 */
	TextView mGuidInputAccount;
	TextView mGuidInputCode;
	TextView mGuidInputPassword;
	
	/**
	 * One container per step; the step methods toggle their visibility to move between steps.
	 */
	View mInputAccountLayout;
	View mInputCodeLayout;
	View mInputPasswordLayout;
	
	View mGetCode;
	EditText mPhoneNumber;
	
	View mSubmitCode;
	TextView mCountDown;

	TextView mCodeErrorMsg;
	EditText mCode;
	
	View mSubmitRegister;
	EditText mPassword;
	EditText mPasswordConfirm;
	
	/**
	 * Created anew by each startCountDown; stopCountDown cancels the instance created most
	 * recently.
	 */
	CountDownTimer mCountDownTimer;


	@Override
	protected void afterCreate(Bundle bundle) {
		mHeaderView = (HeaderView) findView(R.id.header_view);
		mHeaderView.setTitleText("注册101随身学");
		// The header's right view doubles as the countdown label, so clicking it re-runs the whole
		// code request for the stored number.
		mHeaderView.setOnHeaderClickListener(new HeaderView.OnHeaderClickListener() {
			
			@Override
			public void onClickRightView(View v) {
				// 重新获取验证码
				getCode();
			}
			
			@Override
			public void onClickLeftView(View v) {
				finish();
			}
		});
		
		// 输入帐号
		mGuidInputAccount = (TextView) findView(R.id.guid_input_phonenumber);
		mGuidInputCode = (TextView) findView(R.id.guid_input_code);
		mGuidInputPassword = (TextView) findView(R.id.guid_input_password);
		
		mInputAccountLayout = (View) findView(R.id.input_phonenumber_layout);
		mInputCodeLayout = (View) findView(R.id.input_code_layout);
		mInputPasswordLayout = (View) findView(R.id.input_password_layout);

		// 获取验证码按钮，初始为disable，当有手机号输入，并且符合条件（手机号11位），为enable
		mGetCode = (View) findView(R.id.get_code);
		mGetCode.setOnClickListener(this);
		// setOnClickListener marks a view clickable, so disabling must come after it, not before.
		mGetCode.setClickable(false);
		
		// 输入手机号的文本框，手机号是11位的时候，获取验证码按钮变为可点击。
		mPhoneNumber = (EditText) findView(R.id.phone_number);
		mPhoneNumber.addTextChangedListener(new TextWatcher() {
			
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
				
				/* 
				 * 在手机号改变的时候，判断手机号是否符合条件，符合条件则获取验证码按钮可点击
				 * */
				String phoneNumber = mPhoneNumber.getText().toString();
				
				// Only the length is tested: a 10-character entry keeps the button gray, and the
				// 11th character turns it green and clickable.
				if(phoneNumber != null && phoneNumber.length() == 11) {

					mGetCode.setBackgroundResource(R.drawable.selector_button_green);
					mGetCode.setClickable(true);
				}
				else {
					mGetCode.setBackgroundResource(R.drawable.shape_round_button_gray_bg);
					mGetCode.setClickable(false);
				}
			}
		});
	
		// 在验证手机页面，提交验证码（即进入账号密码页），默认不可点击，验证码为6位数时，该按钮可点击
		mSubmitCode = (View) findView(R.id.submit_code);
		mSubmitCode.setOnClickListener(this);
		mSubmitCode.setClickable(false);
		
		// 倒计时时间，当验证码发送成功后，将当前页面的倒计时都显示出来
		mCountDown = mHeaderView.getRightView();
		mCountDown.setVisibility(View.INVISIBLE);
		
		// 返回的错误信息，初始不显示
		mCodeErrorMsg = (TextView) findView(R.id.code_error_tip);
		mCodeErrorMsg.setVisibility(View.GONE);
		
		// 输入验证码的文本框，有6位数后，提交按钮可点击
		mCode = (EditText) findView(R.id.code);
		mCode.addTextChangedListener(new TextWatcher() {
			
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
				String code = mCode.getText().toString();
				
				// Same gating as the phone field: the submit button becomes clickable only at
				// exactly 6 characters.
				if(code != null && code.length() == 6) {
					mSubmitCode.setBackgroundResource(R.drawable.selector_button_green);
					mSubmitCode.setClickable(true);
				}
				else {
					mSubmitCode.setBackgroundResource(R.drawable.shape_round_button_gray_bg);
					mSubmitCode.setClickable(false);
				}
			}
		});
	
		// 在输入密码页面，提交注册。默认不可点击，当输入的密码字符串都不为空时，可进行点击
		mSubmitRegister = (View) findView(R.id.submit_register);
		mSubmitRegister.setOnClickListener(this);
		mSubmitRegister.setClickable(false);
		
		// 密码
		mPassword = (EditText) findView(R.id.password);
		
		// 确认密码
		mPasswordConfirm = (EditText) findView(R.id.password_twice);
		
		// Both password fields call the same check, so editing either one re-evaluates the pair.
		mPassword.addTextChangedListener(new TextWatcher() {
			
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
				
				validatePasswordChange();
			}
		});
		
		mPasswordConfirm.addTextChangedListener(new TextWatcher() {
			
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
				
				validatePasswordChange();
			}
		});
		
		// 先让输入法自动打开
		Handler handler = new Handler();
		// The Handler is built on the UI thread here, so the runnable also runs there, 700 ms
		// after creation.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPhoneNumber.requestFocus();
				InputMethodManager m = (InputMethodManager)  
	                    getSystemService(Context.INPUT_METHOD_SERVICE);    
				m.showSoftInput(mPhoneNumber, 0);  
			}
		}, 700);

	}


	@Override
	protected int getLayoutId() {
		return R.layout.activity_register;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击获取验证码
		case R.id.get_code:
			getCode();
			break;

		// 提交验证码
		case R.id.submit_code:
			submitCode();
			break;
			
		// 提交注册
		case R.id.submit_register:
			submitRegister();
			break;

		default:
			break;
		}
	}
	
	
	String mAccountValue;
	
	/**
	 * 获取验证码
	 */
	private void getCode() {
		
		// With no network, no dialog is shown, no command is posted and mAccountValue keeps its
		// earlier value.
		boolean hasNet = NetHp.isNetworkAvailable(mContext);
		if(!hasNet)
		{
			Toast.makeText(mContext, "没有网络，请检查您的网络", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// Captured at request time and reused later as account, nickname and login name, even
			// if the phone field changes afterwards.
			mAccountValue = mPhoneNumber.getText().toString();
			
			GetCodeCommmand command = new GetCodeCommmand(mContext, mAccountValue);
			
			// The dialog is dismissed by mGetCodeCallback on both the error and the success path.
			showDiloag(null, "获取验证码，请稍候...");
			
			postCommand(command, mGetCodeCallback);
		}
	}
	
	/**
	 * Serves both the first request and resends from the header; each success re-enters the code
	 * step and starts a fresh 60 s countdown, while an error only shows the message and leaves the
	 * step unchanged.
	 */
	BaseCommandCallback<Boolean> mGetCodeCallback = new BaseCommandCallback<Boolean>() {

		@Override
		public void callback(CallbackEvent<Boolean> result) {
			
			dialogDismiss();
			
			if(result.isError()) {
				Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			else {
				nextStepInputCode();
			}
		}
	};
	
	/**
	 * 进入输入验证码步骤
	 */
	private void nextStepInputCode() {
		
		mGuidInputCode.setTextColor(Color.rgb(0, 128, 0));
		mGuidInputAccount.setTextColor(Color.rgb(175, 175, 175));
		
		mInputCodeLayout.setVisibility(View.VISIBLE);
		mInputAccountLayout.setVisibility(View.GONE);
		
		startCountDown();
	}
	
	
	/**
	 * 提交验证码
	 */
	private void submitCode() {
		
		// No server check happens here; the entered code is sent only with the register command,
		// so a wrong code comes back later as an SMS_INVALID register failure.
		nextStepInputPassword();
	}
	
	/**
	 * 开始倒计时重新获取验证码
	 */
	private void startCountDown()
	{
		mCountDown.setClickable(false);
		mCountDown.setVisibility(View.VISIBLE);
		
		// 60000 ms total with a tick every 1000 ms; with 45300 ms left, integer division gives 45
		// and the label reads "(45)重新获取验证码".
		mCountDownTimer = new CountDownTimer(60000, 1000) 
		{
			@Override
			public void onTick(long millisUntilFinished) {
				
				mCountDown.setText(String.format("(%s)重新获取验证码", millisUntilFinished/1000));
			}
			
			@Override
			public void onFinish() {
				
				// Once the countdown ends, the label becomes clickable again so the user can
				// request a new code.
				mCountDown.setClickable(true);
				mCountDown.setText("重新获取验证码");
			}
		};
		
		mCountDownTimer.start();
	}
	
	
	/**
	 * 停止倒计时
	 */
	private void stopCountDown()
	{
		// Null until the first successful code request, so the guard keeps stopCountDown from
		// failing before then.
		if(mCountDownTimer != null)
		{
			mCountDownTimer.cancel();
		}
	}
	
	/**
	 * 进入输入密码步骤
	 */
	private void nextStepInputPassword() {
		
		mGuidInputPassword.setTextColor(Color.rgb(0, 128, 0));
		mGuidInputCode.setTextColor(Color.rgb(175, 175, 175));
		
		mInputPasswordLayout.setVisibility(View.VISIBLE);
		mInputCodeLayout.setVisibility(View.GONE);
		
		// The label is hidden and the timer cancelled so a later onFinish cannot rewrite or
		// re-enable the label while the password step is showing.
		mHeaderView.setRightViewVisibility(View.INVISIBLE);
		stopCountDown();
	}
	
	
	/**
	 * Written by both validatePasswordChange and submitRegister; autoLogin reads it to log in.
	 */
	String passwordValue;
	
	/**
	 * 提交注册，发起注册命令
	 */
	private void submitRegister()
	{
		passwordValue = mPassword.getText().toString();
		String passwordConfirm = mPasswordConfirm.getText().toString();
		
		// The comparison is exact, including spaces, while validatePasswordChange trims: "abc "
		// against "abc" enables the button but is rejected here.
		if(!passwordValue.equals(passwordConfirm))
		{
			Toast.makeText(mContext, "密码输入不一致", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// The phone number also serves as the nickname.
			String nickName = mAccountValue;
			String mobileCode = mCode.getText().toString();
			
			RegisterCommmand command = new RegisterCommmand(mContext, mAccountValue, passwordValue, nickName, mobileCode);
			
			showDiloag(null, "注册中，请稍候...");
			
			postCommand(command, mRegisterCallback);
		}
		
	}
	
	BaseCommandCallback<User> mRegisterCallback = new BaseCommandCallback<User>() {
		@Override
		public void callback(final CallbackEvent<User> result) {
			
			dialogDismiss();
			
			if(result.isError()) {
				// The error code decides whether the user goes back to the code step or only sees
				// a toast.
				registerFail(result.getCode(), result.getMessage());
			}
			else {
				registerSuccess(result.getData());
			}
		}
	};
	
	/**
	 * 注册失败，验证码过期或不正确时跳回输入验证码页，否则提示错误信息
	 */
	private void registerFail(String errorCode, String message)
	{
		// Only these two SMS codes lead back to the code step; every other failure shows the
		// message and leaves the password step open.
		if(Code.SMS_EXPIRED.getCode().equals(errorCode)
				|| Code.SMS_INVALID.getCode().equals(errorCode) ) {
			
			switchToStepCode(errorCode);
		}
		else {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	private void switchToStepCode(String code)
	{
		// Puts the label in the same state as after the countdown finishes, so a new code can be
		// requested at once.
		mCountDown.setVisibility(View.VISIBLE);
		mCountDown.setText("重新获取验证码");
		mCountDown.setClickable(true);
		
		mInputCodeLayout.setVisibility(View.VISIBLE);
		// The password layout is made INVISIBLE here, not GONE as in the other step switches.
		mInputPasswordLayout.setVisibility(View.INVISIBLE);
		
		mGuidInputCode.setTextColor(Color.rgb(0, 128, 0));
		mGuidInputPassword.setTextColor(Color.rgb(175, 175, 175));
		
		mCodeErrorMsg.setVisibility(View.VISIBLE);
	
		// An expired code clears the field, which through the watcher also disables the submit
		// button; an invalid code stays in place so the user can correct it.
		if (Code.SMS_EXPIRED.getCode().equals(code)) {
			mCode.setText("");
			mCodeErrorMsg.setText("短信已过期或未下发，请重新获取验证码");
		} else {
			mCodeErrorMsg.setText("短信验证码不正确，请确认");
		}
	}
	
	
	/**
	 * 验证密码
	 */
	private void validatePasswordChange()
	{
		passwordValue = mPassword.getText().toString();
		String passwordConfirm = mPasswordConfirm.getText().toString();

		// Both fields must have non-blank text after trimming: "   " trims to "" and keeps the
		// button disabled.
		if(passwordValue != null && !"".equals(passwordValue.trim())
				&&  passwordConfirm != null && !"".equals(passwordConfirm.trim()))
		{
			mSubmitRegister.setBackgroundResource(R.drawable.selector_button_green);
			mSubmitRegister.setClickable(true);
		}
		else
		{
			mSubmitRegister.setBackgroundResource(R.drawable.shape_round_button_gray_bg);
			mSubmitRegister.setClickable(false);
		}
	}
	
	
	/**
	 * Held between the register result and the login result, then passed to UserManager together
	 * with the login's CurrentUser.
	 */
	User mUser;
	
	/**
	 * 注册完成，自动发起登录命令
	 * @param account
	 */
	private void registerSuccess(User account)
	{
		Toast.makeText(mContext, "注册成功", Toast.LENGTH_SHORT).show();
		
		mUser = account;				// 先把User存起来，登录成功后使用
		
		showDiloag(null, "登录中，请稍候...");
		autoLogin();
	}
	
	
	private void autoLogin() {

		// Logs in with the number captured in getCode and the password read in the last
		// submitRegister.
		AccountBiz.login(mAccountValue, passwordValue, new LoginCallback() {

			@Override
			public void onSuccess(com.nd.smartcan.accountclient.CurrentUser currentUser) {
				dialogDismiss();
				UserManager.getInstance().loginSuccess(mContext, currentUser, mUser);

				// The award runs after the session is recorded; its result is only logged and does
				// not delay closing the screen.
				addGoldForUser();

				// LoginActivity is removed from the tracked activities before this screen
				// finishes.
				BaseActivityUtil.removeActivity(LoginActivity.class);
				RegisterActivity.this.finish();
			}

			@Override
			public void onFailed(AccountException exception) {
				dialogDismiss();
				// On login failure the login screen is opened; this activity is not finished here.
				ActivityUtil.startLoginActivity(mActivity);
			}

			@Override
			public void onCanceled() {

			}
		});
	}

	private void addGoldForUser () {
		postCommand(new AwardRegisterCommand(mContext), new HandleExcpCommandCallback<String>() {
			@Override
			public void onFail(Exception exception, String code, String message) {
				// A failure without an exception logs nothing, even when a code and message are
				// given.
				if (exception != null) {
					Log.e(TAG, "Register add gold fail, message = " + exception.getMessage());
				}
			}

			@Override
			public void onSuccess(String s) {
				Log.d(TAG, "Register add gold success");
			}
		});
	}
}
