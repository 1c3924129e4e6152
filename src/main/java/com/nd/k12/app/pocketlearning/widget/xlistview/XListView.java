/*
 * Adds a TextView header whose height follows the finger. onTouchEvent turns drags at the top of
 * the list into header height, and the height compared with a 60 dp trigger chooses between the
 * normal and ready labels. A release in the ready state starts a refresh: the header is held at
 * trigger height and the listener is called. Until stopRefresh, touches go straight to ListView.
 */
package com.nd.k12.app.pocketlearning.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh: pulled down at its top past the header's height it calls
 * IXListViewListener.onRefresh and shows "refreshing" until stopRefresh.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();
	}

	/**
	 * Finger travel is halved: a 200 px drag adds 100 px of header.
	 */
	private static final float PULL_RATIO = 0.5f;
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;

	private IXListViewListener mListener;
	private TextView mHeader;
	private int mTriggerHeight;
	private int mState = STATE_NORMAL;
	private int mHeaderHeight;
	private float mLastY = -1;

	public XListView(Context context) {
		super(context);
		initHeader(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeader(context);
	}

	private void initHeader(Context context) {
		// 60 dp in pixels, for example 120 px at density 2.0. It is both the pull needed to arm a
		// refresh and the header height held while refreshing.
		mTriggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHeader.setText("下拉刷新");
		setHeaderHeight(0);
		// Added as not selectable, so it never acts as a list item. It starts at height 0 and
		// GONE.
		addHeaderView(mHeader, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/**
	 * Ends a refresh: hides the header again.
	 */
	public void stopRefresh() {
		// Does nothing unless a refresh is under way, so the call cannot collapse a header the
		// user is still dragging.
		if (mState == STATE_REFRESHING) {
			setState(STATE_NORMAL);
			setHeaderHeight(0);
		}
	}

	private void setHeaderHeight(int height) {
		// Clamped at 0 so pushing back past the top gives no negative height. At 0 the header is
		// GONE and takes no space.
		mHeaderHeight = Math.max(0, height);
		mHeader.setHeight(mHeaderHeight);
		mHeader.setVisibility(mHeaderHeight > 0 ? VISIBLE : GONE);
	}

	private void setState(int state) {
		mState = state;
		switch (state) {
			case STATE_READY:
				mHeader.setText("松开刷新");
				break;
			case STATE_REFRESHING:
				mHeader.setText("正在刷新...");
				break;
			default:
				mHeader.setText("下拉刷新");
				break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mState == STATE_REFRESHING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// mLastY is -1 at start and after an up or cancel, so a move with no prior down
				// sets the baseline and adds nothing.
				if (mLastY < 0) {
					mLastY = ev.getRawY();
				}
				float dy = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// pulling down at the top, or pushing back an open header
				if (getFirstVisiblePosition() == 0 && (dy > 0 || mHeaderHeight > 0)) {
					int height = mHeaderHeight + (int) (dy * PULL_RATIO);
					setHeaderHeight(height);
					// Recomputed on every move, so pushing back below the trigger disarms it. With
					// a 120 px trigger, 130 px is ready and 110 px is normal again.
					setState(height >= mTriggerHeight ? STATE_READY : STATE_NORMAL);
					// Keeps the list at its top so the growing header stays in view.
					setSelection(0);
					// Consumed so ListView does not also scroll for this move.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastY = -1;
				if (mState == STATE_READY) {
					setState(STATE_REFRESHING);
					// Snaps to the trigger height whatever height was pulled.
					setHeaderHeight(mTriggerHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
				break;
		}
		return super.onTouchEvent(ev);
	}
}
