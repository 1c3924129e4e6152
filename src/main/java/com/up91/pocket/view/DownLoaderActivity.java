/*
 * Loads the offline catalogs for the bid extra in the background and lists them by parent catalog,
 * with every row refreshed on a timer so that download progress shows. load() first needs a
 * DownloadsController, which is null when storage is unavailable. It then re-registers the local
 * query listener and fetches the catalogs. A null result shows the retry layout, whose button runs
 * load() again. The refresh loop runs only between onResume and onPause.
 */
package com.up91.pocket.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.up91.common.android.async.SimpleAsyncTask;
import com.up91.pocket.R;
import com.up91.pocket.biz.OfflineCatalogBiz;
import com.up91.pocket.biz.ParentCatalog;
import com.up91.pocket.common.BaseActivity;
import com.up91.pocket.common.localserver.DBQueryByCatalog;
import com.up91.pocket.downloader.CustomEListAdapter;
import com.up91.pocket.downloader.DownloadsController;
import com.up91.pocket.downloader.PrepareFailType;
import com.up91.pocket.view.helper.ToastHelper;

import java.util.Hashtable;
import java.util.List;

/**
 * The offline catalogs of a module (extra bid), grouped by parent catalog, each with its download
 * state; a catalog's button opens DownloaderOptionDialog (start, pause, resume, restart, delete).
 * Downloads run through DownloadsController and go on while the screen is closed; the local server
 * hears of each finished one, so its questions are answered from the downloaded file.
 */
public class DownLoaderActivity extends BaseActivity {

	/** How often the rows show the running downloads' progress. */
	private static final long REFRESH_MS = 500;

	private int mBid;
	private TextView mTvInfo;
	private View mRetryLayout;
	private ExpandableListView mEList;
	private CustomEListAdapter mAdapter;
	private DownloadsController mController;
	private final Handler mRefreshHandler = new Handler();
	/**
	 * Re-posts itself after each pass, giving one adapter refresh per REFRESH_MS until onPause
	 * removes it; before the list loads, mAdapter is null and a pass only reschedules.
	 */
	private final Runnable mRefresh = new Runnable() {
		@Override
		public void run() {
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			mRefreshHandler.postDelayed(this, REFRESH_MS);
		}
	};

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		activityLabel = "DownLoaderActivity";
		setContentView(R.layout.downloader);
	}

	@Override
	public void getData() {
		// A missing bid extra gives 0.
		mBid = getIntent().getIntExtra("bid", 0);
	}

	@Override
	protected void initViews() {
		initHeader(3, this);
		mTvInfo = (TextView) findViewById(R.id.downloader_info);
		mRetryLayout = findViewById(R.id.downloader_layout_retry);
		mEList = (ExpandableListView) findViewById(R.id.elist_resource_package);
		findViewById(R.id.downloader_error_retry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
	}

	@Override
	protected void setFieldValues() {
		mHeaderTitleTv.setText(R.string.up91q_downloader_title);
		load();
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
	}

	private void load() {
		mController = DownloadsController.getInstance(this);
		if (mController == null) {
			// No controller is taken as unmounted storage: a toast and the info text both say so,
			// and nothing is loaded.
			showLoadFailMsg(PrepareFailType.SDCARD_UNMOUNTED);
			mTvInfo.setText(PrepareFailType.SDCARD_UNMOUNTED.getFailMsg());
			return;
		}
		// Unregister, then register, so each load() call re-adds the listener after dropping any
		// earlier registration of the same instance.
		mController.unRegisterDownloaderChangeListener(DBQueryByCatalog.Instance);
		mController.registerDownloaderChangeListener(DBQueryByCatalog.Instance);
		mRetryLayout.setVisibility(View.GONE);
		mTvInfo.setText(R.string.up91q_downloader_loading);
		new SimpleAsyncTask<Void, Void, Hashtable<ParentCatalog, List<OfflineCatalogBiz>>>(this, true) {
			@Override
			protected Hashtable<ParentCatalog, List<OfflineCatalogBiz>> onLoad(Void... params) throws Exception {
				return OfflineCatalogBiz.loadFromRemote(DownLoaderActivity.this, mBid, mController);
			}

			@Override
			protected void onUI(Hashtable<ParentCatalog, List<OfflineCatalogBiz>> catalogs) {
				// Null means the fetch failed; an empty table is a success that shows the empty
				// message.
				if (catalogs == null) {
					mTvInfo.setText(R.string.up91q_downloader_failed);
					mRetryLayout.setVisibility(View.VISIBLE);
					return;
				}
				mTvInfo.setText(catalogs.isEmpty() ? R.string.up91q_downloader_empty : R.string.up91q_downloader_title);
				mAdapter = new CustomEListAdapter(DownLoaderActivity.this, catalogs);
				mEList.setAdapter(mAdapter);
				// All groups are expanded so every catalog is visible without taps.
				for (int i = 0; i < mAdapter.getGroupCount(); i++) {
					mEList.expandGroup(i);
				}
			}
		}.execute();
	}

	/**
	 * Why a download can't be prepared (DownloaderOptionDialog's storage and network checks).
	 */
	public void showLoadFailMsg(PrepareFailType type) {
		ToastHelper.displayToastLong(this, type.getFailMsg());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the refresh loop at once; paired with removeCallbacks in onPause so no pass runs
		// while the screen is hidden.
		mRefreshHandler.post(mRefresh);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mRefreshHandler.removeCallbacks(mRefresh);
	}
}
