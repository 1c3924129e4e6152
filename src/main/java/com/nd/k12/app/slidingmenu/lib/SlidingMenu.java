package com.nd.k12.app.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A menu view behind a content view; the content slides aside to show the menu. In a layout the
 * first child is the menu and the second the content. The menu is as wide as this view minus the
 * behind offset.
 */
public class SlidingMenu extends ViewGroup {

	/** menu on the left of the content */
	public static final int LEFT = 0;
	/** menu on the right of the content */
	public static final int RIGHT = 1;

	/** the content can be dragged from its edge only */
	public static final int TOUCHMODE_MARGIN = 0;
	/** the content can be dragged from anywhere */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** a closed menu cannot be dragged open */
	public static final int TOUCHMODE_NONE = 2;

	/**
	 * Width of the edge strip for TOUCHMODE_MARGIN in dp; 48 dp is 144 px at density 3.
	 */
	private static final int MARGIN_DIP = 48;
	/**
	 * Length of the open and close animation in ms, whatever the distance.
	 */
	private static final int DURATION = 250;

	private View mMenu;
	private View mContent;
	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindOffset;
	private float mFadeDegree;
	private Drawable mShadowDrawable;
	private int mShadowWidth;

	/** how far the content is moved aside, 0 (closed) to the menu width (open) */
	private int mOpen;
	/**
	 * Target state. mOpen can still be moving towards it while an animation or drag runs.
	 */
	private boolean mMenuShowing;
	private final Scroller mScroller;

	private final int mTouchSlop;
	private final int mMarginWidth;
	private float mDownX, mDownY, mLastX;
	private boolean mDragging;
	private boolean mTracking;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginWidth = (int) (MARGIN_DIP * context.getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// With fewer than two children none is taken as menu or content, so call setMenu and
		// setContent in code. Children after the second are dropped.
		if (getChildCount() >= 2) {
			View menu = getChildAt(0);
			View content = getChildAt(1);
			// Removed first so they can be added back in order, with the menu at index 0 drawn
			// below the content.
			removeAllViews();
			setMenu(menu);
			setContent(content);
		}
	}

	public void setMenu(View menu) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = menu;
		// Index 0 keeps the menu drawn under the content.
		addView(mMenu, 0);
	}

	public void setContent(View content) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		// Added last, so it is drawn above the menu and gets touches before it.
		addView(mContent);
	}

	public void setMode(int mode) {
		if (mode != LEFT && mode != RIGHT) {
			throw new IllegalArgumentException("mode must be LEFT or RIGHT");
		}
		mMode = mode;
		requestLayout();
		// Reapplies the translation so the content moves to the other side at once.
		applyOpen();
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public int getTouchModeAbove() {
		return mTouchModeAbove;
	}

	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		// Menu width depends on the offset. An open menu is snapped to its new width in onLayout.
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		if (degree < 0 || degree > 1) {
			throw new IllegalArgumentException("fade degree must be between 0 and 1");
		}
		mFadeDegree = degree;
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getContext().getResources().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidth(int width) {
		mShadowWidth = width;
		invalidate();
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		mMenuShowing = true;
		// The state is set before animating, so onLayout and touches see it mid-animation.
		smoothTo(menuWidth());
	}

	public void showContent() {
		mMenuShowing = false;
		smoothTo(0);
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private int menuWidth() {
		// For example, a 1080 px view with offset 200 gives an 880 px menu. An offset wider than
		// the view gives 0.
		return Math.max(0, getWidth() - mBehindOffset);
	}

	/** +1 when the content moves right to show the menu (LEFT), -1 otherwise */
	private int direction() {
		return mMode == LEFT ? 1 : -1;
	}

	private void smoothTo(int open) {
		// Before the first layout there is nothing to animate.
		if (getWidth() == 0) {
			// not laid out yet: onLayout places the content for the state
			mOpen = open;
			return;
		}
		// Starts from the current mOpen, so a reversed animation carries on from where the content
		// is.
		mScroller.abortAnimation();
		mScroller.startScroll(mOpen, 0, open - mOpen, 0, DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mOpen = mScroller.getCurrX();
			applyOpen();
			// Keeps frames coming until the scroller finishes.
			postInvalidate();
		}
	}

	private void applyOpen() {
		if (mContent != null) {
			// Moves the content by translation, not layout, so each frame is cheap and the content
			// keeps its full width.
			mContent.setTranslationX(direction() * mOpen);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the size the parent gives. The content gets all of it; the menu is narrower by the
		// offset.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mMenu != null) {
			int menuWidth = Math.max(0, width - mBehindOffset);
			mMenu.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY), heightSpec);
		}
		if (mContent != null) {
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		if (mMenu != null) {
			int menuWidth = mMenu.getMeasuredWidth();
			int left = mMode == LEFT ? 0 : width - menuWidth;
			mMenu.layout(left, 0, left + menuWidth, height);
		}
		if (mContent != null) {
			mContent.layout(0, 0, width, height);
		}
		// Snaps to the state only when nothing else is moving the content. Otherwise a relayout
		// mid-drag or mid-animation would make it jump.
		if (mScroller.isFinished() && !mDragging) {
			mOpen = mMenuShowing ? menuWidth() : 0;
		}
		// Reapplied because mOpen may have been snapped just above.
		applyOpen();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mContent == null || mOpen == 0) {
			return;
		}
		// Position of the content's inner edge: LEFT with mOpen 300 gives 300, RIGHT on a 1080 px
		// view gives 780.
		int contentEdge = mMode == LEFT ? mOpen : getWidth() - mOpen;
		// the menu is darkened while it is partly covered
		int menuWidth = menuWidth();
		if (mFadeDegree > 0 && menuWidth > 0) {
			// covered is 1 when just starting to open and 0 when fully open. For example, degree
			// 0.6 half open gives alpha 255*0.6*0.5 = 76.
			float covered = 1f - (float) mOpen / menuWidth;
			int alpha = (int) (255 * mFadeDegree * covered);
			if (alpha > 0) {
				canvas.save();
				if (mMode == LEFT) {
					// Only the strip of the menu not under the content is darkened.
					canvas.clipRect(0, 0, contentEdge, getHeight());
				} else {
					canvas.clipRect(contentEdge, 0, getWidth(), getHeight());
				}
				canvas.drawColor(Color.argb(alpha, 0, 0, 0));
				canvas.restore();
			}
		}
		if (mShadowDrawable != null && mShadowWidth > 0) {
			if (mMode == LEFT) {
				// The shadow sits on the menu side of the content's edge.
				mShadowDrawable.setBounds(contentEdge - mShadowWidth, 0, contentEdge, getHeight());
			} else {
				mShadowDrawable.setBounds(contentEdge, 0, contentEdge + mShadowWidth, getHeight());
			}
			mShadowDrawable.draw(canvas);
		}
	}

	/** true where a touch on the content may start a drag */
	private boolean canStartDrag(float x) {
		if (mMenuShowing) {
			// only the part of the content still in view
			return mMode == LEFT ? x >= mOpen : x <= getWidth() - mOpen;
		}
		switch (mTouchModeAbove) {
			case TOUCHMODE_FULLSCREEN:
				return true;
			case TOUCHMODE_MARGIN:
				// Only the strip on the menu's side of the closed content.
				return mMode == LEFT ? x <= mMarginWidth : x >= getWidth() - mMarginWidth;
			default:
				// TOUCHMODE_NONE and any unknown mode never start a drag.
				return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastX = ev.getX();
				mDownY = ev.getY();
				mDragging = false;
				mTracking = canStartDrag(mDownX);
				if (mTracking) {
					// Stops a running animation so the drag starts from where the content is now.
					mScroller.abortAnimation();
				}
				// a touch on the visible content of an open menu belongs to the menu
				return mTracking && mMenuShowing;
			case MotionEvent.ACTION_MOVE:
				if (!mTracking) {
					return false;
				}
				// Measured from the down point, so the slop counts over the whole gesture.
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				// while closed only a drag towards the menu opens it
				boolean opening = dx * direction() > 0;
				// The drag must be past the slop and mainly horizontal; vertical moves stay with
				// the children.
				if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)
						&& (mMenuShowing || opening)) {
					mDragging = true;
					// Resets the drag base so the content does not jump by the slop.
					mLastX = ev.getX();
					return true;
				}
				return false;
			default:
				// Up or cancel before a drag leaves the gesture with the children.
				mTracking = false;
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Not consumed, so the event goes back to the parent.
		if (!mTracking) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// Reached when no child took the down event, because the moves then come here
				// without interception.
				if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
					mDragging = true;
				}
				if (mDragging) {
					// direction turns a leftward finger move into opening when the menu is on the
					// RIGHT.
					int open = mOpen + (int) ((ev.getX() - mLastX) * direction());
					// Clamped from 0 to the menu width.
					mOpen = Math.max(0, Math.min(menuWidth(), open));
					mLastX = ev.getX();
					applyOpen();
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (mDragging) {
					// Past halfway opens: with an 880 px menu, 441 opens and 440 closes.
					if (mOpen > menuWidth() / 2) {
						showMenu();
					} else {
						showContent();
					}
				} else if (mMenuShowing) {
					// a tap on the content closes the menu
					showContent();
				}
				mTracking = false;
				mDragging = false;
				return true;
			case MotionEvent.ACTION_CANCEL:
				// On cancel the content returns to the state the drag started from.
				if (mMenuShowing) {
					showMenu();
				} else {
					showContent();
				}
				mTracking = false;
				mDragging = false;
				return true;
			default:
				return true;
		}
	}
}
