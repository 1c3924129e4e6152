/*
 * Feeds a ViewPager a list of ready views, one per page, and each view is also the key object of
 * its own page; setListViews swaps the list and tells the pager to refresh.
 */
package com.nd.k12.app.pocketlearning.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the banner carousel: one ready-made view per page.
 */
public class CarouselAdapter extends PagerAdapter {

	private List<View> mListViews = new ArrayList<View>();

	public CarouselAdapter(Activity activity) {
	}

	public void setListViews(List<View> listViews, Activity activity) {
		// A null list becomes empty, so getCount never fails.
		mListViews = listViews == null ? new ArrayList<View>() : listViews;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mListViews.get(position);
		// A view that is still attached to a parent is detached first, since addView throws for a
		// view that already has one.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
