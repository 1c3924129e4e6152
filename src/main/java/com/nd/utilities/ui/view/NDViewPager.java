/*
 * ViewPager that can be frozen against swiping, and that coordinates touch handling with an
 * enclosing NDViewPager. It translates real page numbers through the leading placeholder slot of
 * NDPagerAdapter. A scroller injected by reflection forces every page scroll to mDuration
 * milliseconds; the value is read each time a scroll starts, so setDuration affects later scrolls.
 */
package com.nd.utilities.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.nd.utilities.logger.Logger;

import java.lang.reflect.Field;

public class NDViewPager extends ViewPager {
	private int mDuration = 100;
	/**
	 * When this is false, onTouchEvent ignores every event and no parent pager is asked to stop
	 * intercepting.
	 */
	public boolean isCanMove = true;

	public NDViewPager(Context context) {
		super(context);
		setViewPagerSpeed();
	}

	public NDViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setViewPagerSpeed();
	}

	public void setCanMove(boolean flag) {
		this.isCanMove = flag;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		boolean flag = false;
		try {
			if (isCanMove) {
				// Only when ViewTouchControl.getView yields an NDViewPager is that parent told to
				// hold off intercepting, from down until up or cancel, which leaves the gesture
				// with this pager.
				ViewParent view = ViewTouchControl.getView(this);
				if (view != null && view instanceof NDViewPager) {
					switch (e.getAction()) {
					case MotionEvent.ACTION_DOWN:
						((ViewGroup) view).requestDisallowInterceptTouchEvent(true);
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						((ViewGroup) view).requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
			}
			// An exception from the base class is printed and the event counts as not intercepted.
			flag = super.onInterceptTouchEvent(e);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return flag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		boolean flag = false;
		try {
			if (isCanMove) {
				flag = super.onTouchEvent(e);
			}
		} catch (Exception ex) {
		}
		return flag;
	}

	public void setCurrentPage(int page) {
		setCurrentItem(page + paddingSlots());
	}

	public int getCurrentPage() {
		return getCurrentItem() - paddingSlots();
	}

	public View getChildAtItem(int index) {
		Logger.e(getClass(), "item:" + (index + paddingSlots()));
		return getChildAt(index + paddingSlots());
	}

	/**
	 * Page indices are offset by the leading padding slot of NDPagerAdapter, which a single-page
	 * adapter doesn't have.
	 */
	private int paddingSlots() {
		// With no adapter, or with any count other than one, the offset is one. For example, page
		// 0 is item 1 on a five-slot adapter.
		return getAdapter() != null && getAdapter().getCount() == 1 ? 0 : 1;
	}

	private void setViewPagerSpeed() {
		try {
			// The private mScroller field is replaced by reflection. If the field is missing or
			// cannot be set, the error is printed and default scrolling stays.
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			FixedSpeedScroller mScroller = new FixedSpeedScroller(getContext(), new AccelerateInterpolator());
			mField.set(this, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDuration(int time) {
		mDuration = time;
	}

	public int getDuration() {
		return mDuration;
	}

	public void setDefaultDuration() {
		// Restores the 100 ms value the field starts with.
		mDuration = 100;
	}

	class FixedSpeedScroller extends Scroller {
		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		public FixedSpeedScroller(Context context) {
			super(context);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// The requested duration is ignored and mDuration is used instead.
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}
	}
}
