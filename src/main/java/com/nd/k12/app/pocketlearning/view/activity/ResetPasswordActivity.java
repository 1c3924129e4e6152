/*
 * Screen for resetting a password with an SMS code: the user enters an account, requests a code,
 * types the code and a new password twice, then submits. TextWatchers on the four inputs set
 * whether the get-code and submit buttons are clickable and which background they show; canSubmit
 * and validatePasswordChange both write the submit state. Clicks go through onClick to getCode or
 * submitPassword. Each of those posts a command whose callback dismisses the progress dialog and
 * shows a toast on error. A successful code request locks the account field and starts a 60-second
 * resend countdown, and a successful reset closes the screen.
 */
package com.nd.k12.app.pocketlearning.view.activity;

import android.app.Service;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.k12.app.common.app.BaseActivity;
import com.nd.k12.app.common.util.NetHp;
import com.nd.k12.app.common.util.StringUtil;
import com.nd.k12.app.pocketlearning.command.BaseCommandCallback;
import com.nd.k12.app.pocketlearning.command.GetResetPwdCodeCommand;
import com.nd.k12.app.pocketlearning.command.ResetPasswordCommand;
import com.nd.k12.app.pocketlearning.widget.HeaderView;
import com.nd.pad.common.base.event.CallbackEvent;
import com.nd.utilities.language.StringUtils;
import com.up91.pocket.R;

/**
 * 重置密码
 * 
 * 
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key; init copies its string value into the account field when the value is
	 * present and non-empty.
	 */
	public static final String ACCOUNT_KEY = "ACCOUNT_KEY";
	
    HeaderView mHeaderView;
    
    EditText mAccountView;
    
    EditText mCodeView;
 
    TextView mGetCodeView;
    
    EditText mPasswordView;
    
    EditText mPasswordConfirmView;

    View mSubmit;
    
    /**
     * Resend countdown timer; startCountDown creates a new one after each successful code request.
     */
    CountDownTimer mCountDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resetpassword;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
    	
        mHeaderView = (HeaderView) findView(R.id.header_view);
        mHeaderView.setTitleText("修改密码");
        mHeaderView.setOnHeaderClickListener(new HeaderView.OnHeaderClickListener() {

            @Override
            public void onClickRightView(View v) {

            }

            @Override
            public void onClickLeftView(View v) {
                finish();
            }
        });
        
        mAccountView = (EditText) findView(R.id.account);
        mAccountView.addTextChangedListener(new TextWatcher(){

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
				String account = mAccountView.getText().toString();
				// The get-code button is enabled only for exactly 11 characters. For example, 10
				// or 12 characters turn it gray and unclickable again.
				if(!TextUtils.isEmpty(account)&&11==account.length()){
					mGetCodeView.setClickable(true);
					mGetCodeView.setBackgroundResource(R.drawable.shape_round_button_green_bg);
				}else{  
					mGetCodeView.setClickable(false);
					mGetCodeView.setBackgroundResource(R.drawable.shape_round_button_gray_bg);
				}
				
			}       	
        });
        
        mCodeView = (EditText)findView(R.id.code);
        mGetCodeView = (TextView)findView(R.id.get_code);
        mGetCodeView.setOnClickListener(this);
        mCodeView.addTextChangedListener(new TextWatcher(){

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
				String code = ResetPasswordActivity.this.mCodeView.getText().toString();
	        	// A 6-character code passes control to canSubmit, which still checks the other
	        	// fields. Any other length disables submit directly.
	        	if(!TextUtils.isEmpty(code)&&code.length()==6){
	        		canSubmit();
	        	}else{
	        		//not validate code
	        		mSubmit.setClickable(false);
	        		mSubmit.setBackgroundResource(R.drawable.shape_round_button_gray_bg);
	        	}				
			}       	
        });
        
        mPasswordView = (EditText)findView(R.id.password);
        mPasswordConfirmView = (EditText)findView(R.id.password_twice);

        mPasswordView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // validatePasswordChange has already set the submit state from the passwords
                // alone. When it passes, canSubmit rechecks the account and code, which can turn
                // submit back off.
                if(validatePasswordChange()) {
                	canSubmit();
                }
            }
        });
        mPasswordConfirmView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same check as the first password field, so editing either field re-evaluates the
                // pair.
                if (validatePasswordChange()) {
                	canSubmit();
                }
            }
        });
        mSubmit = (View) findView(R.id.submit_password);
        mSubmit.setOnClickListener(this);
        // Must stay last: setText on the account field fires its TextWatcher, which uses
        // mGetCodeView, so every view has to be found before this call.
        init();
    }

    /**
     * 两次输入的密码均不少于6位且非空白时启用提交按钮
     */
    private boolean validatePasswordChange() {
        boolean result = false;
        String password = mPasswordView.getText().toString();
        String passwordTwice = mPasswordConfirmView.getText().toString();

        // The trim test rejects input made only of whitespace. Six spaces pass the length check
        // but trim to empty, so submit stays disabled. Whether the two entries match is not
        // checked here.
        if (password == null || password.length() < 6
                || "".equals(password.trim()) || passwordTwice == null
                || passwordTwice.length() < 6
                || "".equals(passwordTwice.trim())) {
        	mSubmit.setBackgroundResource(R.drawable.shape_round_button_gray_bg);
        	mSubmit.setClickable(false);
        } else {
            result = true;
            mSubmit.setBackgroundResource(R.drawable.selector_button_green);
        	mSubmit.setClickable(true);
        }

        return result;
    }
    /**
     * 初始化
     */
    private void init() {
    	Bundle bundle = getIntent().getExtras();
    	if(null!=bundle){
    		String account = bundle.getString(ACCOUNT_KEY);
    		if(!StringUtil.isNullOrEmpty(account)){
    			mAccountView.setText(account);
    		}
    	}
    }
    
    /**
     * Final gate for the submit button, called from the code and password watchers.
     * validatePasswordChange comes last in the && chain, so it runs only when the earlier tests
     * pass, and the branch below then overwrites the button state it set.
     */
    private void canSubmit() {
    	String account = mAccountView.getText().toString();
		String code = mCodeView.getText().toString();
		String password = mPasswordView.getText().toString();
		String passwordConfirm = mPasswordConfirmView.getText().toString();

		// This checks that the fields are non-empty, the code is 6 characters long and both
		// passwords pass validatePasswordChange.
		if(!TextUtils.isEmpty(account)
				&&!TextUtils.isEmpty(code)&&code.length()==6
				&&!TextUtils.isEmpty(password)
				&&!TextUtils.isEmpty(passwordConfirm)
				&&validatePasswordChange()){
			mSubmit.setClickable(true);
			mSubmit.setBackgroundResource(R.drawable.shape_round_button_green_bg);
		}else{
			mSubmit.setClickable(false);
			mSubmit.setBackgroundResource(R.drawable.shape_round_button_gray_bg);
		}
    }
    
    /**
     * On success the account field is disabled, so the account the code was sent to can no longer
     * be edited, and the resend countdown starts.
     */
    BaseCommandCallback<Boolean> mGetCodeCallback = new BaseCommandCallback<Boolean>() {

        @Override
        public void callback(CallbackEvent<Boolean> result) {
            dialogDismiss();
            if (result.isError()) {
                Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT)
                        .show();
            } else {
            	mAccountView.setEnabled(false);
            	startCountDown();
            }
        }
    };
    
    /**
     * On success it shows a confirmation toast and finishes the activity. On error it shows the
     * result's message.
     */
    BaseCommandCallback<Boolean> mSubmitPasswordCallback = new BaseCommandCallback<Boolean>() {

        @Override
        public void callback(CallbackEvent<Boolean> result) {
            dialogDismiss();
            if (result.isError()) {
                Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT)
                        .show();
            } else {
            	Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };
    
	@Override
	public void onClick(View v) {
		// Dispatch by view id. The clickable flags set by the watchers and the countdown decide
		// whether these clicks arrive at all.
		switch (v.getId()) {
		case R.id.get_code:
			getCode();
			break;
		case R.id.submit_password:
			submitPassword();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The Handler is created on the main thread here, so the Runnable runs there. After 600 ms
		// it focuses the account field and asks the input method to show the keyboard for it.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mAccountView.requestFocus();
				InputMethodManager m = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
				m.showSoftInput(mAccountView, 0);
			}
		}, 600);
	}
	
	/**
	 * 获取验证码
	 */
	private void getCode() {
		 // Without a network connection nothing is sent; only a toast is shown.
		 boolean hasNet = NetHp.isNetworkAvailable(mContext);
	        if (!hasNet) {
	            Toast.makeText(mContext, "没有网络，请检查您的网络", Toast.LENGTH_SHORT).show();
	            return;
	        }
	        String account = mAccountView.getText().toString();
	        // An empty account sends nothing and shows no message. The 11-character length is
	        // enforced only by the account watcher's control of the button.
	        if (!StringUtils.isEmpty(account)) {
	            GetResetPwdCodeCommand command = new GetResetPwdCodeCommand(mContext, account);
	            showDiloag(null, "获取验证码，请稍候...");
	            // Lets the user dismiss the progress dialog with back while the request runs.
	            mDialog.setCancelable(true);
	            postCommand(command, mGetCodeCallback);
	        }
	}
	
	/**
	 * 开始发送验证码倒计时
	 */
	private void startCountDown(){
		mGetCodeView.setClickable(false);
		mGetCodeView.setVisibility(View.VISIBLE);
		mGetCodeView.setBackgroundResource(R.drawable.shape_round_button_gray_bg);
		// 60 s in total with 1 s ticks. onTick shows whole seconds left by integer division; for
		// example, 42300 ms remaining displays (42).
		mCountDownTimer = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				mGetCodeView.setText(String.format("(%s)重新获取验证码", millisUntilFinished / 1000));
			}

			@Override
			public void onFinish() {
				// After the 60 s the button becomes clickable and green again, with a label
				// offering a new code.
				mGetCodeView.setClickable(true);
				mGetCodeView.setText("重新获取验证码");
				mGetCodeView.setBackgroundResource(R.drawable.shape_round_button_green_bg);
			}
		};
		mCountDownTimer.start();
	}
	
	/**
	 * 提交修改密码
	 */
	private void submitPassword() {
		String account = mAccountView.getText().toString();
		String password = mPasswordView.getText().toString();
		String passwordConfirm = mPasswordConfirmView.getText().toString();
		String smsCode = mCodeView.getText().toString();
		// If any field is empty, the method returns without a message.
		if(StringUtils.isEmpty(account)
				||StringUtils.isEmpty(password)
				||StringUtils.isEmpty(passwordConfirm)
				||StringUtils.isEmpty(smsCode)){
			return;
		}
		
		// This is the only place the two password entries are compared; the watchers check only
		// length and blankness.
		if(!password.equals(passwordConfirm)){
			Toast.makeText(mContext, "密码输入不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The first password entry is the one sent. mSubmitPasswordCallback handles the result
		// once the command completes.
		ResetPasswordCommand command = new ResetPasswordCommand(mContext,account,password,smsCode);
        showDiloag(null, "提交中，请稍候...");
        mDialog.setCancelable(true);
        postCommand(command, mSubmitPasswordCallback);
	}
}
