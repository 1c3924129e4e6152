/*
 * Shows a small option dialog for one catalog's offline download and turns each button press into
 * a call on the download controller or on the task's own downloader. The static factory stores the
 * context, catalog and current download state in static fields, and the new instance reads them
 * when it builds its view, so the most recent factory call decides what any showing dialog acts
 * on. Only the buttons that fit the current state are made visible. Every press first checks the
 * SD card and then the network, and the dialog closes after any press.
 */
package com.up91.pocket.downloader;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up91.common.android.connect.NetUtil;
import com.up91.common.android.sdcard.SdCardStatus;
import com.up91.pocket.R;
import com.up91.pocket.biz.OfflineCatalogBiz;
import com.up91.pocket.common.BaseActivity;
import com.up91.pocket.downloader.listener.OnDownloaderControlListener;
import com.up91.pocket.view.DownLoaderActivity;

/**
 * 下载框！
 * 
 */
public class DownloaderOptionDialog extends DialogFragment implements View.OnClickListener {

	/**
	 * Static and shared by every instance; getInstance overwrites it on each call, and onClick
	 * casts it to BaseActivity or DownLoaderActivity, so the context passed in must be one of
	 * those activities.
	 */
	private static Context mContext;
	private static OnDownloaderControlListener mDownloaderControlListener;
	private static OfflineCatalogBiz mCatalog;
	private static DownloadInfo.DownloadState mState;

	private TextView mTvBack, mTvStart, mTvRestart, mTvResume, mTvPause, mTvCancel, mTvDelete;

	/**
	 * The catalog's stored state is read once here; a catalog with no download info is treated as
	 * TOSTART. If the controller factory returns null because external storage is not mounted, the
	 * listener stored here is null.
	 */
	public static DownloaderOptionDialog getInstance(Context context, OfflineCatalogBiz catalog) {
		mContext = context;
		mDownloaderControlListener = DownloadsController.getInstance(mContext);
		mCatalog = catalog;
		if (mCatalog.getDownloadInfo() != null) {
			mState = mCatalog.getDownloadInfo().getState();
		} else {
			mState = DownloadInfo.DownloadState.TOSTART;
		}
		return new DownloaderOptionDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(R.style.downloaderDialog, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fully transparent window background leaves only the inflated layout visible, with no
		// default dialog frame around it.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

		View v = inflater.inflate(R.layout.dlg_downloader_optional, container, false);

		mTvBack = (TextView) v.findViewById(R.id.btn_dlg_back);
		mTvStart = (TextView) v.findViewById(R.id.btn_dlg_start);
		mTvRestart = (TextView) v.findViewById(R.id.btn_dlg_restart);
		mTvResume = (TextView) v.findViewById(R.id.btn_dlg_resume);
		mTvPause = (TextView) v.findViewById(R.id.btn_dlg_pause);
		mTvCancel = (TextView) v.findViewById(R.id.btn_dlg_cancel);
		mTvDelete = (TextView) v.findViewById(R.id.btn_dlg_delete);

		// The buttons must be found before initView and registerListener run, since both use them.
		initView();
		registerListener();
		return v;
	}

	private void registerListener() {
		mTvBack.setOnClickListener(this);
		mTvStart.setOnClickListener(this);
		mTvRestart.setOnClickListener(this);
		mTvPause.setOnClickListener(this);
		mTvResume.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);
		mTvDelete.setOnClickListener(this);
	}

	private void initView() {
		// Only sets buttons to VISIBLE; any button not named for a state keeps the visibility it
		// has in the layout.
		switch (mState) {
		case TOSTART:
			// TOSTART with download info means a task already exists but has not begun, so cancel
			// is offered instead of start.
			if(mCatalog.getDownloadInfo() == null){
				mTvStart.setVisibility(View.VISIBLE);
			}else {
				mTvCancel.setVisibility(View.VISIBLE);
			}
			break;
		case FINISHED:
		case STOPPED:
			mTvRestart.setVisibility(View.VISIBLE);
			mTvDelete.setVisibility(View.VISIBLE);
			break;
		case STARTED:
			mTvPause.setVisibility(View.VISIBLE);
			mTvCancel.setVisibility(View.VISIBLE);
			mTvRestart.setVisibility(View.VISIBLE);
			mTvDelete.setVisibility(View.VISIBLE);
			break;
		case PAUSED:
			mTvResume.setVisibility(View.VISIBLE);
			mTvRestart.setVisibility(View.VISIBLE);
			mTvDelete.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Short-circuit order: when the SD card is missing, the network is not checked. Either
		// failing check has already shown a message and dismissed the dialog.
		if (!checkSdCard() || !checkNet()) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_dlg_start:
			((BaseActivity) mContext).showProgress("下载准备中...");
			// The progress message is shown and dismissed around a synchronous call, so it stays
			// up only while onNewDownload runs.
			mDownloaderControlListener.onNewDownload(mCatalog, mContext);
			((BaseActivity) mContext).dismissProgressDialog();
			break;
		case R.id.btn_dlg_resume:
			// Resume and pause go straight to the task's downloader and assume the catalog already
			// has download info with a downloader.
			mCatalog.getDownloadInfo().getDownloader().resumeDownload();
			break;
		case R.id.btn_dlg_pause:
			mCatalog.getDownloadInfo().getDownloader().pauseDownload();
			break;
		case R.id.btn_dlg_cancel:
			mDownloaderControlListener.onDeleteDownload(mCatalog.getDownloadInfo());
			break;
		case R.id.btn_dlg_restart:
			// Restart deletes the task's rows, file and running task, then creates a new download
			// for the same catalog, so it starts again from the beginning.
			mDownloaderControlListener.onDeleteDownload(mCatalog.getDownloadInfo());
			mDownloaderControlListener.onNewDownload(mCatalog, mContext);
			break;
		case R.id.btn_dlg_delete:
			((BaseActivity) mContext).showProgress("删除进行中...");
			mDownloaderControlListener.onDeleteDownload(mCatalog.getDownloadInfo());
			((BaseActivity) mContext).dismissProgressDialog();
			break;
		default:
			break;
		}
		// Also reached for the back button and any unlisted id, which fall through to the default
		// branch.
		dismiss();
	}

	private boolean checkNet() {
		if (!NetUtil.isNetworkAvailable(mContext)) {
			((DownLoaderActivity) mContext).showLoadFailMsg(PrepareFailType.NET_UNAVAILABLE);
			this.dismiss();
			return false;
		}
		return true;
	}

	private boolean checkSdCard() {
		if (!SdCardStatus.hasSdCard()) {
			((DownLoaderActivity) mContext).showLoadFailMsg(PrepareFailType.SDCARD_UNMOUNTED);
			this.dismiss();
			return false;
		}
		return true;
	}
}
