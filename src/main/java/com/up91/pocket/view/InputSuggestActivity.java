/*
 * Collects feedback text and an optional contact, and requires the text to be non-empty after
 * trimming. Both go to PostAdviceTask in a Message's Bundle under "content" and "contact", and the
 * task answers through mainHandler. A non-null result opens the feedback list and closes this
 * form; a null result leaves the form filled in so it can be sent again.
 */
package com.up91.pocket.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.up91.pocket.R;
import com.up91.pocket.asyncTasks.PostAdviceTask;
import com.up91.pocket.common.BaseActivity;
import com.up91.pocket.common.var.OperationVar;
import com.up91.pocket.util.StringUtil;
import com.up91.pocket.view.helper.ActivityHelper;
import com.up91.pocket.view.helper.ToastHelper;

/**
 * 写意见反馈：内容（必填）和联系方式交给PostAdviceTask，发送成功后回到反馈列表AdviceActivity。
 */
public class InputSuggestActivity extends BaseActivity {

	private EditText mEdtContent;
	private EditText mEdtContact;
	private Button mBtnSubmit;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		activityLabel = "InputSuggestActivity";
		setContentView(R.layout.input_advice);
	}

	@Override
	protected void initViews() {
		ActivityHelper.initHeader(ActivityHelper.Style.BACK_TITLE_HOME, this, R.string.more_advice);
		mEdtContent = (EditText) findViewById(R.id.input_advice_edt);
		mEdtContact = (EditText) findViewById(R.id.contact_edt);
		mBtnSubmit = (Button) findViewById(R.id.advice_submit_btn);
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
	}

	/**
	 * Trimming comes first, so input of only spaces counts as empty: a toast is shown and neither
	 * the progress dialog nor the task is started.
	 */
	private void submit() {
		String content = mEdtContent.getText().toString().trim();
		if (StringUtil.isEmpty(content)) {
			ToastHelper.displayToast(this, R.string.up91_input_advice_empty);
			return;
		}
		showProgressDialog();
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		data.putString("content", content);
		// The contact is trimmed but not required; an empty contact is sent as "".
		data.putString("contact", mEdtContact.getText().toString().trim());
		msg.setData(data);
		new PostAdviceTask(this, mainHandler).execute(msg);
	}

	/**
	 * Only POST_ADVICE is handled, and the progress dialog is dismissed before either outcome is
	 * shown.
	 */
	private final Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// POST_ADVICE: the posted Advice, or null when it was not accepted
			if (msg.what == OperationVar.POST_ADVICE) {
				dismissProgressDialog();
				if (msg.obj == null) {
					ToastHelper.displayToast(InputSuggestActivity.this, R.string.up91_input_advice_fail);
				} else {
					ToastHelper.displayToast(InputSuggestActivity.this, R.string.up91_input_advice_sent);
					// The extra tells AdviceActivity it was opened from here. finish() after
					// startActivity removes the form from the back stack, so going back from the
					// list does not return to a form that was already sent.
					Intent intent = new Intent(InputSuggestActivity.this, AdviceActivity.class);
					intent.putExtra("isFromInputSuggestActivity", true);
					startActivity(intent);
					finish();
				}
			}
		}
	};
}
