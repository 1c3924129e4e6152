/*
 * Shows a themed dialog whose layout holds one picture, set from a Drawable. As with the message
 * dialog, the public constructor calls show() immediately so onCreate inflates the layout and
 * finds the image view. setImageIcon therefore works only after show().
 */
package com.nd.k12.app.pocketlearning.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up91.pocket.R;

public class MPicDialog extends AlertDialog {
	
	protected MPicDialog(Context context, int theme) {
		super(context, theme);
	}
	public MPicDialog(Context context) {
		super(context, R.style.mdialog);
		mContext = context;
		show();
	}

	private RelativeLayout ppic;
	private ImageView pic;

	private TextView content;
	private Button cancel;
	private Button ok;
	private Context mContext;
	
	public MPicDialog setImageIcon(Drawable d) {
		// The picture is applied as the view's background, so it stretches to the view's bounds
		// rather than using an image scale type.
		pic.setBackgroundDrawable(d);
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mpicture);
		ppic = (RelativeLayout) findViewById(R.id.dialog_ppic);
		pic = (ImageView) findViewById(R.id.dialog_pic);
	}
}
