/*
 * Dialog-style screen telling the user that a verification mail went to the address passed as the
 * "EMAIL" extra, with a button that leads on to completing the profile. The overridden
 * BaseActivity hooks split the work: onBeforeCreate reads the extra, onBaseCreate inflates and
 * sizes the layout, and initViews fills in the message and the button.
 */
package com.up91.pocket.view.componet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up91.pocket.R;
import com.up91.pocket.common.BaseActivity;
import com.up91.pocket.view.CompletePersonInfoActivity;

/**
 * 郵箱注册成功提示界面
 */
public class RegisterSuccessDialogActivity extends BaseActivity{
	private TextView mTvContent;
	private String email="";//注册时的邮箱地址
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View layout = inflater.inflate(R.layout.register_success_dialog, null); 
        // Integer math multiplies before dividing to keep precision: on 720x1280 the dialog is
        // 720*243/280 = 624 by 1280*185/437 = 541 px.
        setContentView(layout,new RelativeLayout.LayoutParams(getScreenWidth()*243/280, getScreenHeight()*185/437));
	}

	@Override
	protected void onBeforeCreate(Bundle savedInstanceState) {
		super.onBeforeCreate(savedInstanceState);
		
		Intent intent=this.getIntent(); 
		email=intent.getStringExtra("EMAIL");
	}

	@Override
	protected void initViews() {
		mTvContent = (TextView) findViewById(R.id.register_content_tv);
		// The color resource's int value is written into the font tag as text.
		int color = getResources().getColor(R.color.register_success_email);
		StringBuffer sb = new StringBuffer("“邮箱验证邮件”已发送到您的邮箱")
				.append("<font color=\"" + color + "\">(%s)</font>")
				.append(",为保障您的账号安全，请在7天内查收并验证，谢谢您的支持！");
		// %s is replaced by the email; if the extra was absent, String.format writes "null".
		mTvContent.setText(Html.fromHtml(String.format(sb.toString(), email)));
		findViewById(R.id.register_success_btn).setOnClickListener(new View.OnClickListener() {
		     public void onClick(View arg0) {
		     //点击完善资料
		    	toCompletePersonInfoActivity();
		    	// Finishing after the launch means going back from the profile screen does not
		    	// return to this dialog.
		    	finish();
		     }
		});
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceStat) {

	}
	
	public void toCompletePersonInfoActivity() {
		Intent intent=new Intent();
		intent.putExtra("from", 0);
		intent.setClass(this,CompletePersonInfoActivity.class);
		startActivity(intent);
	}
}
