/*
 * Popup for the reader's text settings, with smaller and bigger size buttons and three font-style
 * buttons. Dismissing it sets the reader's font toolbar button to normal; populatePanels shows
 * that button pressed, binds the five buttons and highlights the one matching
 * ReaderActivity.font_style. Size taps change ReaderActivity.font_size directly, clamped to
 * 16..26, then send message 1102. Style taps re-highlight the buttons and send message 1103 with
 * arg1 set to 1, 2 or 3. Size and style live in the reader; the window holds only view references.
 */
package com.nd.k12.app.pocketlearning.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.k12.app.pocketlearning.view.activity.reader.ReaderActivity;
import com.up91.pocket.R;

public class FontWindow extends QuickToolWindow implements View.OnClickListener{
	
	public FontWindow(Context context) {
		super(context);
		setContentView(R.layout.font_panel);
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				 final ReaderActivity  aReaderActivity = (ReaderActivity)mContext;
				 aReaderActivity.mHandler.post(new Runnable() {						
					public void run() {
						aReaderActivity.getDomain().font.setBackgroundResource(R.drawable.font_normal);
					}
				});
			}
		});
		
	}

	/**
	 * These are assigned in populatePanels; onClick can only fire from listeners attached there,
	 * so they are set by the time it runs.
	 */
	private TextView font_smaller;
	private TextView font_bigger;
	private TextView font1;
	private TextView font2;
	private TextView font3;
	

	@Override
	protected void prepareAnimationStyle() {
	}

	@Override
	protected void onMeasureAndLayout(Rect anchorRect, View contentView) {
		
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		contentView.measure(
				View.MeasureSpec.makeMeasureSpec(mScreenWidth,
						View.MeasureSpec.EXACTLY), ViewGroup.LayoutParams.WRAP_CONTENT);

		final int rootHeight = contentView.getMeasuredHeight();
		// The control row is forced to screen width; if it has no layout params yet, it gets
		// LinearLayout params with the measured root height.
		final RelativeLayout rlLayout = (RelativeLayout)contentView.findViewById(R.id.too_ctrl);
		if (rlLayout.getLayoutParams() != null) {
			rlLayout.getLayoutParams().width = mScreenWidth;
		} else {
			rlLayout.setLayoutParams(new LinearLayout.LayoutParams(
					mScreenWidth, rootHeight));
		}

		int offsetY = 0;

		final int dyTop = anchorRect.top;
		final int dyBottom = mScreenHeight - anchorRect.bottom;

		// 上方空间较大时显示在锚点上方
		final boolean onTop = dyTop > dyBottom;

		int popupY = 0;
		if (onTop) {
			popupY = anchorRect.top - rootHeight + offsetY;
		} else {
			// Example: anchor top 100, bottom 180 on a 1280 screen gives dyTop 100 < dyBottom
			// 1100, so the popup opens below the anchor at popupY 180.
			popupY = anchorRect.bottom - offsetY;
		}
		setWidgetSpecs(popupY, onTop);
	}

	@Override
	protected void populatePanels() {
		 final ReaderActivity  aReaderActivity = (ReaderActivity)mContext;
		 aReaderActivity.mHandler.post(new Runnable() {						
			public void run() {
				aReaderActivity.getDomain().font.setBackgroundResource(R.drawable.font_pressed);
			}
		});
		font_smaller = (TextView)getContentView().findViewById(R.id.too_font_smaller);
		font_smaller.setOnClickListener(this);
		font_bigger = (TextView)getContentView().findViewById(R.id.too_font_bigger);
		font_bigger.setOnClickListener(this);
		font1 = (TextView)getContentView().findViewById(R.id.too_font1);
		font1.setOnClickListener(this);
		font2 = (TextView)getContentView().findViewById(R.id.too_font2);
		font2.setOnClickListener(this);
		font3 = (TextView)getContentView().findViewById(R.id.too_font3);
		font3.setOnClickListener(this);
		// 高亮当前字体对应的按钮
		if(aReaderActivity.font_style == 1){
			// One button gets the pressed drawable and white text, and the other two get the
			// normal drawable and #484848; a font_style other than 1, 2 or 3 matches no branch and
			// leaves the layout's defaults.
			font1.setBackgroundResource(R.drawable.font_btn_pressed);
			font1.setTextColor(Color.parseColor("#FFFFFF"));
			font2.setBackgroundResource(R.drawable.font_btn_normal);
			font2.setTextColor(Color.parseColor("#484848"));
			font3.setBackgroundResource(R.drawable.font_btn_normal);
			font3.setTextColor(Color.parseColor("#484848"));
		}
		else if(aReaderActivity.font_style == 2){
			font2.setBackgroundResource(R.drawable.font_btn_pressed);
			font2.setTextColor(Color.parseColor("#FFFFFF"));
			font1.setBackgroundResource(R.drawable.font_btn_normal);
			font1.setTextColor(Color.parseColor("#484848"));
			font3.setBackgroundResource(R.drawable.font_btn_normal);
			font3.setTextColor(Color.parseColor("#484848"));
		}else if(aReaderActivity.font_style == 3){
			font3.setBackgroundResource(R.drawable.font_btn_pressed);
			font3.setTextColor(Color.parseColor("#FFFFFF"));
			font2.setBackgroundResource(R.drawable.font_btn_normal);
			font2.setTextColor(Color.parseColor("#484848"));
			font1.setBackgroundResource(R.drawable.font_btn_normal);
			font1.setTextColor(Color.parseColor("#484848"));
		}

	}

	@Override
	public void onClick(View v) {

		ReaderActivity  aReaderActivity = (ReaderActivity)mContext;
		switch(v.getId())
		{
		case R.id.too_font_smaller:
			// Decrement, then clamp: at 16 the value drops to 15 and is set back to 16, so 16 is
			// the floor.
			aReaderActivity.font_size--;
			if(aReaderActivity.font_size < 16){
				aReaderActivity.font_size = 16;
			}
			// Message 1102 is sent even when the clamp kept the size unchanged, so the reader is
			// asked to re-apply the same size.
			Message msg = new Message();
			msg.what = 1102;
			aReaderActivity.mHandler.sendMessage(msg);
			break;
		case R.id.too_font_bigger:	
			// Mirror of the decrease: 26 goes to 27 and is set back, so 26 is the ceiling.
			aReaderActivity.font_size++;
			if(aReaderActivity.font_size > 26){
				aReaderActivity.font_size = 26;
			}
			Message msg2 = new Message();
			msg2.what = 1102;
			aReaderActivity.mHandler.sendMessage(msg2);
			break;
		case R.id.too_font1:	
			// The highlight changes here at once; the reader is told the choice only through the
			// message below.
			font1.setBackgroundResource(R.drawable.font_btn_pressed);
			font1.setTextColor(Color.parseColor("#FFFFFF"));
			font2.setBackgroundResource(R.drawable.font_btn_normal);
			font2.setTextColor(Color.parseColor("#484848"));
			font3.setBackgroundResource(R.drawable.font_btn_normal);
			font3.setTextColor(Color.parseColor("#484848"));
			Message msg3 = new Message();
			msg3.what = 1103;
			// arg1 carries the chosen style number; the buttons send 1, 2 and 3, the same values
			// that populatePanels compares font_style against.
			msg3.arg1 = 1;
			aReaderActivity.mHandler.sendMessage(msg3);
			break;
		case R.id.too_font2:
			font2.setBackgroundResource(R.drawable.font_btn_pressed);
			font2.setTextColor(Color.parseColor("#FFFFFF"));
			font1.setBackgroundResource(R.drawable.font_btn_normal);
			font1.setTextColor(Color.parseColor("#484848"));
			font3.setBackgroundResource(R.drawable.font_btn_normal);
			font3.setTextColor(Color.parseColor("#484848"));
			Message msg4 = new Message();
			msg4.what = 1103;
			msg4.arg1 = 2;
			aReaderActivity.mHandler.sendMessage(msg4);
			break;
		case R.id.too_font3:
			font3.setBackgroundResource(R.drawable.font_btn_pressed);
			font3.setTextColor(Color.parseColor("#FFFFFF"));
			font2.setBackgroundResource(R.drawable.font_btn_normal);
			font2.setTextColor(Color.parseColor("#484848"));
			font1.setBackgroundResource(R.drawable.font_btn_normal);
			font1.setTextColor(Color.parseColor("#484848"));
			Message msg5 = new Message();
			msg5.what = 1103;
			msg5.arg1 = 3;
			aReaderActivity.mHandler.sendMessage(msg5);
			break;	
		}
	}

}
