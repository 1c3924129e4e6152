/*
 * Base fragment that subclasses fill in with a layout id and an afterCreate hook. onCreateView
 * stores the inflated view in mRoot, which afterCreate and findById then both read. onStart and
 * onStop pass the started state to the page delegate.
 */
package com.nd.smartcan.frame.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.smartcan.frame.command.Command;
import com.nd.smartcan.frame.command.CommandCallback;

/**
 * Base fragment: its view (mRoot) is inflated from getViewLayout(); afterCreate runs once the
 * activity is created, so getView() and getActivity() are set. Commands go through a PageDelegate.
 */
public abstract class SmartCanFragment extends Fragment {

	protected View mRoot;

	protected PageDelegate mPageDelegate = new PageDelegate(this);

	protected abstract int getViewLayout();

	protected abstract void afterCreate(View root, Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false for attachToRoot leaves adding the view to the fragment manager, while
		// container still supplies the layout params for the root.
		mRoot = inflater.inflate(getViewLayout(), container, false);
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		afterCreate(mRoot, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		mPageDelegate.onStart();
	}

	@Override
	public void onStop() {
		// The delegate stops before super.onStop, mirroring onStart, where it starts after
		// super.onStart.
		mPageDelegate.onStop();
		super.onStop();
	}

	protected View findById(int id) {
		// mRoot is null until onCreateView has run, so a call before then throws
		// NullPointerException.
		return mRoot.findViewById(id);
	}

	public <T> void postCommand(Command<T> command, CommandCallback<T> callback) {
		mPageDelegate.postCommand(command, callback);
	}
}
