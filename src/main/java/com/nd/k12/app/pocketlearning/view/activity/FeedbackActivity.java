/*
 * Collects feedback text and sends it. A click on the commit view goes to submit, which rejects
 * empty input with a toast. Otherwise it shows a progress dialog and posts a FeedbackCommand.
 * mPostFeedbackCallback then closes the dialog and either shows the error message or confirms and
 * finishes the screen.
 */
package com.nd.k12.app.pocketlearning.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.k12.app.common.app.BaseActivity;
import com.nd.k12.app.pocketlearning.command.BaseCommandCallback;
import com.nd.k12.app.pocketlearning.command.user.FeedbackCommand;
import com.nd.k12.app.pocketlearning.widget.HeaderView;
import com.nd.pad.common.base.event.CallbackEvent;
import com.up91.pocket.R;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	HeaderView mHeaderView;
	View mCommitFeedback;
	EditText mContent;

	@Override
	protected void afterCreate(Bundle arg0) {
		mHeaderView = (HeaderView) findView(R.id.header_view);
		mHeaderView.setTitleText("意见反馈");
		mHeaderView.setOnHeaderClickListener(new HeaderView.OnHeaderClickListener() {

			@Override
			public void onClickRightView(View view) {

			}

			@Override
			public void onClickLeftView(View view) {
				finish();
			}
		});

		mCommitFeedback = (View) findView(R.id.commit_feedback);
		mCommitFeedback.setOnClickListener(this);
		mContent = (EditText) findView(R.id.content);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_feedback;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_feedback:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		String content = mContent.getText().toString();
		// The text is not trimmed, so input made only of spaces passes this check and is sent.
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(mContext, "请输入意见内容", Toast.LENGTH_SHORT).show();
		} else {
			showDiloag(null, "提交中，请稍候...");
			
			FeedbackCommand command = new FeedbackCommand(content, mContext);
			postCommand(command, mPostFeedbackCallback);
			
		}
	}

	/**
	 * The dialog is dismissed first in both branches. The screen finishes only on success, so
	 * after an error the typed text stays for another attempt.
	 */
	BaseCommandCallback<String> mPostFeedbackCallback = 
			new BaseCommandCallback<String>() {
		@Override
		public void callback(CallbackEvent<String> result) {
			dialogDismiss();
			if (result.isError()) {
				Toast.makeText(mContext, result.getMessage(),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "提交成功",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	};
}
