package com.nd.utilities.ui.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewParent;

/**
 * Finds the pager that encloses a pager, so a nested pager can keep its swipes from it.
 */
public class ViewTouchControl {

	/**
	 * The nearest ancestor of view that is a ViewPager, or null when there is none.
	 */
	public static ViewParent getView(View view) {
		ViewParent parent = view.getParent();
		// Starts at the parent, so view itself is not returned even if it is a ViewPager.
		while (parent != null && !(parent instanceof ViewPager)) {
			parent = parent.getParent();
		}
		// The caller has to cast the result to ViewPager.
		return parent;
	}
}
