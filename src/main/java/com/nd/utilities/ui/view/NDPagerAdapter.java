/*
 * Adapter for a ViewPager that wraps N real pages with a blank placeholder at each end when N is
 * not one, so the pager holds N+2 slots. Subclasses build page views through instantiateItem(int)
 * and hear about selections through onPageChanged, both with zero-based real page numbers. Each
 * built view is cached per slot in a soft reference and reused unless caching is off or the cache
 * has been cleared. A listener installed in the constructor moves selection off a placeholder onto
 * the adjacent real page.
 */
package com.nd.utilities.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.nd.utilities.logger.Logger;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 使用此类一定要注意，如果不重用item就不要重写notifyDataSetChanged,否则可能出问题
 */
public abstract class NDPagerAdapter extends PagerAdapter {
	private ViewGroup mViewPager;
	private Context mContext;
	private int mPageNum;
	/**
	 * Keys are pager slots, not real page numbers. Soft references let the garbage collector
	 * reclaim cached views under memory pressure.
	 */
	private Map<Integer, SoftReference<View>> mItemRef = new HashMap<Integer, SoftReference<View>>();
	private boolean mIsSaveCache = true;

	public NDPagerAdapter(Context context, ViewGroup viewPager, int pageNum) {
		mContext = context;
		mPageNum = pageNum;
		mViewPager = viewPager;
		// Only a support ViewPager gets the listener, and it replaces any listener set before. For
		// other containers, neither the placeholder redirect nor onPageChanged ever runs.
		if (mViewPager != null && mViewPager instanceof android.support.v4.view.ViewPager) {
			((android.support.v4.view.ViewPager)mViewPager).setOnPageChangeListener(new PageChangeListener());
		}
	}

	public boolean mIsSaveCache() {
		return mIsSaveCache;
	}

	public void setSaveCache(boolean mIsSaveCache) {
		this.mIsSaveCache = mIsSaveCache;
	}

	@Override
	public int getCount() {
		// For example, pageNum 3 gives 5 slots: slots 0 and 4 are blank and slots 1 to 3 are real.
		// pageNum 0 gives 2 slots, both blank.
		return (mPageNum == 1 ? mPageNum : mPageNum + 2);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

	@Override
	public void destroyItem(final View parent, final int pos, final Object child) {
		Logger.d(getClass(), "destroyItem:" + parent + ",pos:" + pos + ",child:" + child);
		((ViewGroup) parent).removeView((View) child);
	}

	@Override
	public Object instantiateItem(final View parent, final int pos) {

		View view;

		// A cached view may still be attached to another parent, so the posted runnable detaches
		// it before adding it again.
		if (mIsSaveCache && mItemRef.get(pos) != null && mItemRef.get(pos).get() != null) {
			view = mItemRef.get(pos).get();
		} else {
			if (mPageNum == 1) {
				view = (View) instantiateItem(pos);
			} else if (pos == 0 || pos == getCount() - 1) {
				// Each edge slot gets a fresh empty View that subclasses never see.
				view = new View(mContext);
			} else {
				Logger.d(getClass(), "instantiateItem:" + parent + ",pos:" + pos);
				// Slot pos maps to real page pos-1, so slot 2 is page 1.
				view = (View) instantiateItem(pos - 1);
			}
			mItemRef.put(pos, new SoftReference<View>(view));
		}

		final Object tmp = view;
		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (((View) tmp).getParent() != null) {
					((ViewGroup) ((View) tmp).getParent()).removeView((View) tmp);
				}
				((ViewGroup) parent).addView((View) tmp);
				Logger.d(getClass(), "end of add view:" + pos);
			}
		});

		return view;
	}

	public abstract Object instantiateItem(int position);

	@Override
	public void notifyDataSetChanged() {
		// Clearing every cached view forces fresh instantiateItem calls for all slots after a data
		// change.
		mItemRef.clear();
		super.notifyDataSetChanged();
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void finishUpdate(View container) {
	}

	public View getCacheViewAtIndex(int index) {
		// Converts a real page number to its slot to match the cache keys. With pageNum 3, index 0
		// reads slot 1.
		if (mPageNum != 1) {
			index = index + 1;
		}
		return mItemRef.get(index) == null ? null : mItemRef.get(index).get();
	}

	public void removeCacheViewAtIndex(int index) {
		try{
			if (mPageNum != 1) {
				index = index + 1;
			}
			mItemRef.remove(index);
		}catch(Exception e){
		}
	}

	public ViewGroup getViewPager() {
		return mViewPager;
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int index) {
			// Two or fewer slots means at most one page, or only placeholders, so there is nothing
			// to redirect or report.
			if (getCount() <= 2) {
				return;
			}

			Logger.d(getClass(), "index:" + index);

			if (mPageNum == 1) {
				onPageChanged(index);
				return;
			}

			// Landing on the leading placeholder jumps to slot 1, the first real page. Landing on
			// the trailing one jumps to slot pageNum, so the pager never wraps around.
			if (index <= 0) {
				if (mViewPager instanceof android.support.v4.view.ViewPager) {
					((android.support.v4.view.ViewPager) mViewPager).setCurrentItem(1);
				}
			} else if (index >= mPageNum + 1) {
				if (mViewPager instanceof android.support.v4.view.ViewPager) {
					((android.support.v4.view.ViewPager) mViewPager).setCurrentItem(mPageNum);
				}
			} else {
				if (index != 0) {
					// Reports the real page, so slot 1 becomes page 0.
					onPageChanged(index - 1);
				}
			}
		}

	}

	public abstract void onPageChanged(int page);

}
