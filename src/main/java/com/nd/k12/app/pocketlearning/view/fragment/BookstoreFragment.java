/*
 * Bookstore screen with its layout and no setup of its own, reached through a lazily created
 * shared instance.
 */
package com.nd.k12.app.pocketlearning.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.nd.k12.app.common.app.BaseFragment;
import com.up91.pocket.R;

/**
 * 书城
 */
public class BookstoreFragment extends BaseFragment {
	/**
	 * Holds the one instance that getFragment returns.
	 */
	private static Fragment mFragment;

	@Override
	protected int getViewLayout() {
		return R.layout.fragment_bookstore;
	}

	@Override
	protected void afterCreate(View root, Bundle savedInstanceState) {

	}


	/**
	 * Creates the fragment on the first call and returns that same object on every later call.
	 */
	public static Fragment getFragment() {
		if (mFragment == null) {
			mFragment = new BookstoreFragment();
		}
		return mFragment;
	}
}
