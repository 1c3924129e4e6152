/*
 * Compound view pairing an icon and a label inside an inner LinearLayout, inflated from a layout
 * and set through setters for image, text and text color.
 */
package com.up91.pocket.view.componet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up91.pocket.R;

/** 类说明   包括图片和标题文本的自定义组件
 * 
 *
 */
public class FilpOverButton extends LinearLayout {

	private ImageView iv;
	private TextView tv;
	private LinearLayout ly;

	public FilpOverButton(Context context) {
		this(context,null);
	}

	public FilpOverButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.filpoverbutton, this, true);
		ly = (LinearLayout) findViewById(R.id.ly);
		iv = (ImageView) findViewById(R.id.iv);
		tv = (TextView) findViewById(R.id.tv);
	}

	public void setImageResource(int id) {
		iv.setImageResource(id);
	}
	public void setTextViewText(int resid) {
		// Takes a string resource id, not the text itself.
		tv.setText(resid);
	}
	
	public void setTextViewColor(int id) {
		// Expects a color value, not a color resource id.
		tv.setTextColor(id);
	}
	
	public void removeViews() {
		// Once the inner layout is emptied, the setters still change iv and tv, but those views
		// are no longer shown.
		ly.removeAllViews();
	}
}
