/*
 * Button that keeps its text, size, color, background and layout params in fields and reapplies
 * all of them in every onDraw. The one-argument constructor uses the close-button selector, white
 * text and wrap-content params with weight 1 and a 5-pixel top margin. The five-argument form
 * takes these values, using the close selector when resid is 0 and white when the color is empty.
 * The setters change both the field and the view, so later draws keep the new values.
 */
package com.up91.pocket.view.componet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.up91.pocket.R;

/**
 * 类说明 自定义真题界面关闭按钮
 *
 */
public class NdButton extends Button {

	private Context context;
	private String text;
	/**
	 * setTextSize(float) reads this as scaled pixels.
	 */
	private float size = 16;
	private ViewGroup.LayoutParams params;
	private int resid;
	private String color;
	private LinearLayout.LayoutParams LP_WW = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

	public NdButton(Context context) {
		super(context);
		this.context = context;
		// setMargins takes pixels, so the top margin does not scale with screen density.
		LP_WW.setMargins(0, 5, 0, 0);
		params = LP_WW;
		resid = R.drawable.btn_close_selector;
		color = "#ffffff";
	}

	public NdButton(Context Ncontext, String str, int resid,
			ViewGroup.LayoutParams Nto, String color) {
		super(Ncontext);
		this.context = Ncontext;
		this.text = str;
		this.params = Nto;
		if (resid == 0) {
			this.resid = R.drawable.btn_close_selector;
		} else {
			this.resid = resid;
		}
		if ("".equals(color)) {
			this.color = "#ffffff";
		} else {
			this.color = color;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Every field is reapplied here, so text or color set directly on the view is overwritten
		// at the next draw; the setButton methods keep changes.
		this.setLayoutParams(params);
		this.setBackgroundResource(resid);
		// With the one-argument constructor text is null until setButtonText is called, so the
		// button shows no text.
		this.setText(text);
		this.setTextSize(size);
		// parseColor throws IllegalArgumentException for a string it cannot parse, so color must
		// be a form such as "#ffffff".
		this.setTextColor(Color.parseColor(color));

	}

	public void setButtonText(String str) {
		this.text = str;
		this.setText(str);
	}

	
	public void setButtonTextColor(String color) {
		this.color = color;
		this.setTextColor(Color.parseColor(color));
	}

	
	public void setButtonTextSize(float size) {
		this.size = size;
		this.setTextSize(size);
	}
}
