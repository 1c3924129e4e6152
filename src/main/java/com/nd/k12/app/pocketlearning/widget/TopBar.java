package com.nd.k12.app.pocketlearning.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up91.pocket.R;

/**
 * The title bar of a screen (layout topbar): a left button that closes the screen unless given
 * another listener, a title and a right button.
 */
public class TopBar {

	public RelativeLayout mAlias;
	public ImageButton mLeftBtn;
	public ImageButton mRightBtn;
	public TextView mTitle;

	private final Activity mActivity;

	/**
	 * Finds the bar in the activity's content view.
	 */
	public TopBar(Activity activity) {
		// The decor view holds the content view, so the ids are searched in the whole window.
		this(activity.getWindow().getDecorView(), activity);
	}

	/**
	 * Finds the bar under root, e.g. a fragment's view.
	 */
	public TopBar(View root, Activity activity) {
		mActivity = activity;
		// The casts fail if the layout uses other view types for these ids. A missing left_btn
		// throws when its listener is set.
		mAlias = (RelativeLayout) root.findViewById(R.id.topbar);
		mLeftBtn = (ImageButton) root.findViewById(R.id.left_btn);
		mRightBtn = (ImageButton) root.findViewById(R.id.right_btn);
		mTitle = (TextView) root.findViewById(R.id.title);
		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
	}

	/**
	 * Shows label as the title; a non-null leftListener replaces the left button's closing.
	 */
	public void renderLabel(String label, View.OnClickListener leftListener) {
		mTitle.setText(label);
		if (leftListener != null) {
			// A null listener keeps the current one, so this call cannot restore closing. Pass a
			// listener that calls finish.
			mLeftBtn.setOnClickListener(leftListener);
		}
	}
}
