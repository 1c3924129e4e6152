/*
 * A ViewPager with no added behavior, offering the two standard constructors so it can be built in
 * code or from XML.
 */
package com.nd.k12.app.pocketlearning.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ListinPageViews extends ViewPager {
	public ListinPageViews(Context context) {
		super(context);
	}

	public ListinPageViews(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
