/*
 * Shows a single message passed in through intent extras as a title and content pair in a web
 * view, under a top bar titled as a system message. When the IsRead extra is 0, it posts
 * ReadMessageInfoCommand for the message id. On success it sends a local broadcast with the
 * message-count refresh action so registered receivers can update. A failure sends nothing.
 */
package com.nd.k12.app.pocketlearning.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.nd.k12.app.common.app.BaseActivity;
import com.nd.k12.app.common.util.StringUtil;
import com.nd.k12.app.pocketlearning.command.HandleExcpCommandCallback;
import com.nd.k12.app.pocketlearning.command.user.ReadMessageInfoCommand;
import com.nd.k12.app.pocketlearning.widget.MyWebView;
import com.nd.k12.app.pocketlearning.widget.TopBar;
import com.up91.pocket.R;

public class MessageContentActivity extends BaseActivity{

	private TopBar topBar;
	private TextView tv_content;

	private String content;
	private int messageId;
	private int isRead;
	private String title;
	private String ids;
	private MyWebView myWebView;
	
	private int messageType;
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.message_content;
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		initComponent();
	}

	protected void initComponent() {
		// The defaults apply when an extra is absent: MessageId becomes -1, and IsRead becomes 1,
		// so a missing IsRead never triggers a read report.
		this.messageId = this.getIntent().getIntExtra("MessageId", -1);
		this.content = this.getIntent().getStringExtra("Content");
		this.isRead = this.getIntent().getIntExtra("IsRead", 1);
		this.messageType = this.getIntent().getIntExtra("messageType", -1);
		this.title = this.getIntent().getStringExtra("title");
		
		topBar = new TopBar(this);
		topBar.mTitle.setText(R.string.system_message);
		topBar.mRightBtn.setVisibility(View.INVISIBLE);
		
		myWebView = (MyWebView) mActivity.findViewById(R.id.webview);
		// These locals shadow the fields of the same name and hold the converted values passed to
		// the web view.
		String title = StringUtil.nullToString(this.title);//标题
		String content = StringUtil.nullToString(this.content);//内容
		myWebView.initWebViews(content, title);
		
		if (isRead == 0) {
			sendRead();
		}
	}

	private void sendRead() {
		postCommand(new ReadMessageInfoCommand(messageId, this), 
				new HandleExcpCommandCallback<String>() {

			@Override
			public void onSuccess(String result) {
				// The broadcast goes only through LocalBroadcastManager, so only receivers
				// registered in this app's process receive it.
				Intent i = new Intent();
				i.setAction("pocketlearning.intent.action.MESSAGE_COUNT_REFRESH");
				LocalBroadcastManager.getInstance(MessageContentActivity.this)
						.sendBroadcast(i);
			}

			@Override
			public void onFail(Exception ex, String code, String msg) {

			}
		});
	}
}
