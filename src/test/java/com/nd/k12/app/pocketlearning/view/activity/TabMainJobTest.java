/*
 * Checks the tab main screen under Robolectric, with no server. Its three tabs switch their
 * fragments by hiding and showing them, and two presses of back leave. The static getFragment
 * accessors hand back the instances the activity shows, so the test checks their visibility
 * directly. Tab clicks commit fragment transactions, and these are flushed before each check. Rows
 * on the user tab are clicked in turn, and the intent each click starts is taken off the queue
 * right after it.
 */
package com.nd.k12.app.pocketlearning.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.nd.k12.app.pocketlearning.view.fragment.BookshelfFragment;
import com.nd.k12.app.pocketlearning.view.fragment.BookstoreFragment;
import com.nd.k12.app.pocketlearning.view.fragment.UserFragment;
import com.up91.pocket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The tab main screen (view/activity/MainActivity) opened by its own intent: the shelf tab
 * first, the user tab with its rows, the store tab, and back twice to leave.
 */
@RunWith(RobolectricTestRunner.class)
public class TabMainJobTest {

	@Test
	public void tabsSwitchTheirFragments() {
		// Built from an explicit intent to this class, not from the launcher.
		MainActivity a = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		Fragment shelf = BookshelfFragment.getFragment();
		assertTrue(shelf.isAdded() && shelf.isVisible());
		ViewGroup tabs = a.findViewById(R.id.menu_tabs);
		assertEquals(3, tabs.getChildCount());
		// The shelf is the middle tab, child 1, and starts selected. The user tab is child 0, and
		// the store is child 2.
		assertTrue(tabs.getChildAt(1).findViewById(R.id.menu_icon).isSelected());

		tabs.getChildAt(0).performClick();
		// performClick only queues the fragment transaction. executePendingTransactions applies it
		// so the visibility checks see the new state.
		a.getSupportFragmentManager().executePendingTransactions();
		Fragment user = UserFragment.getFragment();
		assertTrue(user.isVisible());
		// The previous tab's fragment is hidden, not removed, so the same shelf instance stays
		// added.
		assertTrue(shelf.isHidden());
		assertTrue(tabs.getChildAt(0).findViewById(R.id.menu_icon).isSelected());
		assertFalse(tabs.getChildAt(1).findViewById(R.id.menu_icon).isSelected());
		// getNextStartedActivity takes the intent off the queue, so each check sees only the click
		// just made.
		user.getView().findViewById(R.id.feedback).performClick();
		assertEquals(FeedbackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		user.getView().findViewById(R.id.layout_userinfo).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		user.getView().findViewById(R.id.version_check).performClick();
		assertEquals("检查软件更新", ShadowToast.getTextOfLatestToast());

		tabs.getChildAt(2).performClick();
		a.getSupportFragmentManager().executePendingTransactions();
		assertTrue(BookstoreFragment.getFragment().isVisible());
		assertTrue(user.isHidden());

		// The first back only shows the double_click toast and keeps the activity. The second
		// back, with no other key in between, finishes it.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(a.getString(R.string.double_click), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}
}
