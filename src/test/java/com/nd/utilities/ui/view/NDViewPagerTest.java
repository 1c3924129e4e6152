/*
 * Checks that NDViewPager reports page 0 after being set to page 0 when its adapter holds a single
 * page.
 */
package com.nd.utilities.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NDViewPagerTest {

	// A single-page adapter has no padding slots, so its one page is page 0.
	@Test
	public void singlePageIsPageZero() {
		final Activity activity = Robolectric.setupActivity(Activity.class);
		NDViewPager pager = new NDViewPager(activity);
		// The third constructor argument is the page count, here 1; instantiateItem only needs to
		// supply a plain view for it.
		pager.setAdapter(new NDPagerAdapter(activity, pager, 1) {
			@Override
			public Object instantiateItem(int position) {
				return new View(activity);
			}

			@Override
			public void onPageChanged(int page) {
			}
		});
		pager.setCurrentPage(0);
		assertEquals(0, pager.getCurrentPage());
	}
}
