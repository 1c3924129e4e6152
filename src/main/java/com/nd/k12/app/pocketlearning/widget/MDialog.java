/*
 * Shows a themed alert dialog with an icon, a text message and OK/Cancel buttons, configured
 * through chained setters. The public constructor calls show() at once, which runs onCreate and
 * inflates the layout and looks up the child views. Every setter dereferences those views, so
 * setters work only after show() has run. A BtnListener receives both button clicks, and only
 * Cancel also dismisses the dialog.
 */
package com.nd.k12.app.pocketlearning.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up91.pocket.R;

public class MDialog extends AlertDialog {
	
	/**
	 * Does not call show(), so the view fields stay null until the caller shows the dialog;
	 * setters called earlier would fail.
	 */
	protected MDialog(Context context, int theme) {
		super(context, theme);
	}
	public MDialog(Context context) {
		super(context, R.style.mdialog);
		mContext = context;
		show();
	}

	private RelativeLayout dialog;
	private ImageView icon;

	private TextView content;
	private Button cancel;
	private Button ok;
	private Context mContext;
	
	public MDialog setImageIcon(int resid) {
		icon.setBackgroundResource(resid);
		return this;
	}
	public MDialog setContent(CharSequence c) {
		content.setText(c);
		return this;
	}
	/**
	 * Changes the root layout's params object in place; the new width applies on the next layout
	 * pass.
	 */
	public MDialog setWidth(int width) {
		dialog.getLayoutParams().width = width;
		return this;
	}
	public MDialog setHeight(int height) {
		dialog.getLayoutParams().height = height;
		return this;
	}
	/**
	 * OK only notifies the listener and leaves the dialog open, so the listener must dismiss it if
	 * needed; Cancel notifies and then dismisses.
	 */
	public MDialog setBtnListener(final BtnListener btnListener) {
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnListener.ok(v);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnListener.cancel(v);
				dismiss();
			}
		});
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mdialog);
		dialog = (RelativeLayout) findViewById(R.id.dialog);
		icon = (ImageView) findViewById(R.id.icon);
		content = (TextView) findViewById(R.id.content);
		cancel = (Button) findViewById(R.id.cancel);
		ok = (Button) findViewById(R.id.ok);
	}
	public interface BtnListener{
		void ok(View v);
		void cancel(View v);
	}
}
