package com.nd.k12.app.pocketlearning.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.up91.pocket.R;

/**
 * Footer view for "load more" with mutually exclusive loading and error panels.
 */
public class LoadMoreUi {
	Activity activity;

	public LoadMoreUi(Activity activity) {
		this.activity = activity;
		initViews();
	}

	/**
	 * Both panels start hidden, so the footer shows neither until loading() or error() is called.
	 */
	void initViews() {

		g.loadView = LayoutInflater.from(activity).inflate(
				R.layout.loadmore, null);
		g.btn_reload = (Button) g.loadView
				.findViewById(R.id.btn_reload);
		g.rly_error = (RelativeLayout) g.loadView
				.findViewById(R.id.rly_error);
		g.rly_loading = (RelativeLayout) g.loadView
				.findViewById(R.id.rly_loading);
		g.rly_container = (RelativeLayout) g.loadView
				.findViewById(R.id.rly_container);
		g.rly_error.setVisibility(View.GONE);
		g.rly_loading.setVisibility(View.GONE);
	}

	public class G {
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

	public G g = new G();

	public void loading() {
		g.loadView.setVisibility(View.VISIBLE);
		g.rly_container.setVisibility(View.VISIBLE);
		g.rly_error.setVisibility(View.GONE);
		g.rly_loading.setVisibility(View.VISIBLE);

	}

	/**
	 * Replaces any earlier reload listener; a null callback makes the button do nothing.
	 */
	public void error(final Iloadmore iloadmore) {
		g.loadView.setVisibility(View.VISIBLE);
		g.rly_container.setVisibility(View.VISIBLE);
		g.rly_error.setVisibility(View.VISIBLE);
		g.rly_loading.setVisibility(View.GONE);
		g.btn_reload.setOnClickListener(new View.OnClickListener() {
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
		g.loadView.setVisibility(View.GONE);
		g.rly_container.setVisibility(View.GONE);
	}
}
