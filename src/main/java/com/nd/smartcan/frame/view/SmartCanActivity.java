package com.nd.smartcan.frame.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nd.smartcan.frame.command.Command;
import com.nd.smartcan.frame.command.CommandCallback;

/**
 * Base screen: onCreate runs onBaseCreate then afterCreate; commands are posted through the page's
 * PageDelegate, which holds the screen's event-bus registration while it is started.
 */
public abstract class SmartCanActivity extends FragmentActivity {

	/**
	 * Created with this at field set-up, so it exists before onCreate and lives as long as the
	 * screen.
	 */
	protected PageDelegate mPageDelegate = new PageDelegate(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onBaseCreate runs before afterCreate, so views of the common layout can already be found
		// there.
		onBaseCreate(savedInstanceState);
		afterCreate(savedInstanceState);
	}

	/**
	 * Common set-up of a base class (content view), before afterCreate.
	 */
	protected void onBaseCreate(Bundle savedInstanceState) {
	}

	protected abstract void afterCreate(Bundle savedInstanceState);

	@SuppressWarnings("unchecked")
	protected <T> T findView(int id) {
		// Null when the id is not in the layout; a wrong T fails at the caller's assignment.
		return (T) findViewById(id);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mPageDelegate.onStart();
	}

	@Override
	protected void onStop() {
		// Reverse of onStart: the delegate stops before super.onStop.
		mPageDelegate.onStop();
		super.onStop();
	}

	public <T> void postCommand(Command<T> command, CommandCallback<T> callback) {
		mPageDelegate.postCommand(command, callback);
	}
}
