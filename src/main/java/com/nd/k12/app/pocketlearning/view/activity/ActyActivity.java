/*
 * Shows a single activity item in a web view. afterCreate builds a Domain, whose constructor finds
 * the views and reads a JSON string from the launching intent's ACT_KEY extra. It deserializes
 * that string into aEn and hands aEn's content and trimmed title to the web view. The title bar's
 * right button and one text label are hidden.
 */
package com.nd.k12.app.pocketlearning.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.nd.k12.app.common.app.BaseActivity;
import com.nd.k12.app.common.util.JsonHp;
import com.nd.k12.app.common.util.StringUtil;
import com.nd.k12.app.pocketlearning.api.response.ActivityEn;
import com.nd.k12.app.pocketlearning.widget.MyWebView;
import com.nd.k12.app.pocketlearning.widget.TopBar;
import com.up91.pocket.R;

import org.json.JSONException;

public class ActyActivity extends BaseActivity {
	public static final String ACT_KEY = "ACT_KEY";
	private Domain mDomain;
	/**
	 * Starts as an empty instance so the web view is still initialized when the extra is missing
	 * or null.
	 */
	public ActivityEn aEn = new ActivityEn();
	
	@Override
	protected int getLayoutId() {
		return R.layout.act_activity;
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		initComponent();
	}

	protected Handler mHander = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}	
	};	
	
	private class Domain {
		public TopBar topbar;
		public MyWebView myWebView;

		TextView txt_1;
		
		private ActyActivity mActivity;

		public Domain(ActyActivity a) {
			mActivity = a;
			init();
		}

		private void init() {
			topbar = new TopBar(mActivity);
			topbar.mRightBtn.setVisibility(View.GONE);

			myWebView = (MyWebView)mActivity.findViewById(R.id.webview);
	        txt_1 = (TextView)mActivity.findViewById(R.id.txt_1);      
            Bundle b = getIntent().getExtras(); 
            //获得Activity发来的消息
            if (b != null) {
            	String raw = b.getString(ACT_KEY);
            	try {
            		if (raw != null)
            			aEn = JsonHp.Deserializate(raw, aEn);
				} catch (JSONException e1) {
					// On a parse failure only the stack trace is printed, and the web view is
					// still set up from whatever aEn holds.
					e1.printStackTrace();
				}
            }			
			topbar.mTitle.setText("活动");

			// Both values pass through nullToString before use, and the title is trimmed before it
			// reaches the web view.
			myWebView.initWebViews(StringUtil.nullToString(aEn.getContent()), StringUtil.nullToString(aEn.getTitle()).trim());
			txt_1.setVisibility(View.GONE);
		}
	}

	protected void initComponent() {
		mDomain = new Domain(this);
	}
}
