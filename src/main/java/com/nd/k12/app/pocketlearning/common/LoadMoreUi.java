/*
 * Inflates the loadmore layout into a footer view and switches it between loading, error with a
 * reload button, and hidden. loading() and error() each show the container and one of the two
 * panels while hiding the other. error() also wires the reload button to the given callback.
 */
package com.nd.k12.app.pocketlearning.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.up91.pocket.R;

public class LoadMoreUi {
	Activity activity;

	public LoadMoreUi(Activity activity) {
		this.activity = activity;
		initViews();
	}

	/**
	 * Runs from the constructor; views already exists because field initializers run before the
	 * constructor body. Both panels start hidden, so the footer shows neither state until
	 * loading() or error() is called.
	 */
	void initViews() {

		views.loadView = LayoutInflater.from(activity).inflate(
				R.layout.loadmore, null);
		views.btn_reload = (Button) views.loadView
				.findViewById(R.id.btn_reload);
		views.rly_error = (RelativeLayout) views.loadView
				.findViewById(R.id.rly_error);
		views.rly_loading = (RelativeLayout) views.loadView
				.findViewById(R.id.rly_loading);
		views.rly_container = (RelativeLayout) views.loadView
				.findViewById(R.id.rly_container);
		views.rly_error.setVisibility(View.GONE);
		views.rly_loading.setVisibility(View.GONE);
	}

	public class Views {
		public View loadView;
		 
		public Button btn_reload;
		public RelativeLayout rly_error;
		public RelativeLayout rly_loading;
		public RelativeLayout rly_container;
		Iloadmore iloadmore;
	}

	public interface Iloadmore {
		public void reload();
	}

	public Views views = new Views();

	public void loading() {
		views.loadView.setVisibility(View.VISIBLE);
		views.rly_container.setVisibility(View.VISIBLE);
		views.rly_error.setVisibility(View.GONE);
		views.rly_loading.setVisibility(View.VISIBLE);

	}

	/**
	 * Each call replaces the button's listener, so only the latest callback runs. A null callback
	 * leaves a listener that does nothing.
	 */
	public void error(final Iloadmore iloadmore) {
		views.loadView.setVisibility(View.VISIBLE);
		views.rly_container.setVisibility(View.VISIBLE);
		views.rly_error.setVisibility(View.VISIBLE);
		views.rly_loading.setVisibility(View.GONE);
		views.btn_reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iloadmore != null) {
					iloadmore.reload();
				}
			}
		});

	}

	/**
	 * Hides rly_container too; loading() and error() show it again.
	 */
	public void hide() {
		views.loadView.setVisibility(View.GONE);
		views.rly_container.setVisibility(View.GONE);
	}
}
