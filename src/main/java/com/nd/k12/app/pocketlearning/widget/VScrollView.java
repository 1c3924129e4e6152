package com.nd.k12.app.pocketlearning.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that takes over a drag only when it is mainly vertical, so horizontal swipes (page
 * turns) stay with the children and the screen's gesture detector.
 */
public class VScrollView extends ScrollView {

	private float mDownX;
	private float mDownY;

	public VScrollView(Context context) {
		super(context);
	}

	public VScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Compared with the down point, not the last move. The drag stays with the
				// children while its total sideways travel exceeds the vertical; equal counts as
				// vertical.
				if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
					return false;
				}
				break;
		}
		// super still applies its own touch-slop check before taking the drag.
		return super.onInterceptTouchEvent(ev);
	}
}
