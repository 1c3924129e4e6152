/*
 * Acts as the single coordinator between the download UI, the SQLite records and the running
 * tasks. One lazily built instance shares a static pool of all downloads, a static run queue of
 * capacity 1 and a list of change listeners. Creating, pausing, finishing or deleting a download
 * updates the pool and queue, and each removal from the queue calls notifyQueueTaskIsReady, which
 * lets the pool start its next runnable task. Database work opens a writable connection, runs DAO
 * calls and closes it under the instance lock, and finish and delete events are passed on to
 * registered listeners.
 */
package com.up91.pocket.downloader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.up91.pocket.biz.OfflineCatalogBiz;
import com.up91.pocket.downloader.dao.DownloadsDao;
import com.up91.pocket.downloader.dao.ThreadsDao;
import com.up91.pocket.downloader.listener.OnDownloaderControlListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 下载工具类
 */
public class DownloadsController implements OnDownloaderControlListener {

	/**
	 * Volatile so the double-checked creation in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile DownloadsController mDbAdapter;

	private DownloadDatabaseHelper mDbHelper;

	/**
	 * Static pool and queue are shared by whichever instance is current and are replaced only when
	 * getInstance builds a new instance.
	 */
	private static DownloaderPoll<DownloadInfo> infos;

	private static DownloaderQueue<DownloadInfo> queue;

	private static List<OnDownloaderChangeListener> mDownloaderListeners;

	public static final String TAG = "downloader1";

	/**
	 * Capacity of the run queue; with 1, only one download is started at a time.
	 */
	public static final int QUEUE_MAX_SIZE = 1;

	public static String DIR_PATH;

	public static final int DEFAULT_THREAD_NUM = 1;

	private DownloadsController(Context ctx) {
		mDbHelper = new DownloadDatabaseHelper(ctx);
	}

	/**
	 * 单例 初始化池、队列、监听器list、设置下载路径
	 */
	public static DownloadsController getInstance(Context ctx) {
		// Build order matters: the queue and pool come first. If external storage is not mounted,
		// all three static references are cleared and null is returned, and the listener list is
		// never created.
		if (mDbAdapter == null) {
			synchronized (DownloadsController.class) {
				if (mDbAdapter == null) {
					mDbAdapter = new DownloadsController(ctx);
					initQueueAndList();
					if (!initDirPath()) {
						releaseResource();
						return null;
					}
					mDownloaderListeners = new ArrayList<OnDownloaderChangeListener>();
				}
			}
		}
		return mDbAdapter;
	}

	private static void initQueueAndList() {
		queue = new DownloaderQueue<DownloadInfo>(QUEUE_MAX_SIZE);
		infos = new DownloaderPoll<DownloadInfo>(queue);
	}

	private static boolean initDirPath() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Example: a storage root of /sdcard gives /sdcard + separator + TAG, that is
			// /sdcard/downloader1.
			DIR_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + TAG;
			return true;
		}
		return false;
	}

	/**
	 * 发生下载任务时，插入该任务信息，（线程信息和下载总信息）
	 */
	@Override
	public void onInsertNewParts(DownloadInfo d) {
		// Writes one thread row per part of the download, in the order getParts returns them.
		synchronized (this) {
			SQLiteDatabase db = openDB();
			for (PartInfo p : d.getParts()) {
				ThreadsDao.insertPart(d, p, db);
			}
			db.close();
		}
	}

	/**
	 * 先删除pool中的DownloadInfo，说明停止下载，然后删除数据库和文件，通知显示界面更新
	 */
	@Override
	public boolean onDeleteDownload(DownloadInfo d) {
		// Returns true only when neither DAO delete call returns true. The task is taken out of
		// the pool and queue and cancelled before its rows and file are removed, and listeners are
		// told last.
		boolean isOK = true;
		onTaskOver(d, true);
		synchronized (this) {
			SQLiteDatabase db = openDB();
			if (ThreadsDao.deleteDownload(d.getCode(), db)) {
				isOK = false;
			}
			if (DownloadsDao.deleteDownload(d.getCode(), db)) {
				isOK = false;
			}
			db.close();
		}
		deleteFile(d.getFilePath());
		notifyOnDelete(d.getCode(), d.getFilePath());
		return isOK;
	}

	/**
	 * 当某个任务完成时发生的事件 先插入一条新数据，再跟新显示界面
	 */
	@Override
	public void onDownloadFinishAndSaving(DownloadInfo d) {
		synchronized (this) {
			SQLiteDatabase db = openDB();
			// Part rows are deleted and listeners notified only when the download row write
			// reports success.
			if (DownloadsDao.updateOrInsertDownload(d, db)) {
				// 删除PartInfo对应的数据
				ThreadsDao.deleteDownload(d.getCode(), db);
				notifyOnFinish(d.getCode(), d.getFilePath());
			}
			db.close();
		}
	}

	/**
	 * 某个下载任务执行完成后移除
	 */
	@Override
	public void onTaskOver(DownloadInfo d, boolean quitTask) {
		removeTaskFromPoll(d, quitTask);
	}

	@Override
	public void onPause(DownloadInfo d) {
		// Freeing the queue slot lets the next runnable task in the pool start.
		removeTaskFromQueue(d);
	}

	@Override
	public void onResume() {
		// Starts the next runnable pool task only when the queue is empty; a paused task that was
		// taken out of the pool is not re-added here.
		notifyQueueTaskIsReady();
	}

	/** 创建一个DownloadInfo */
	@Override
	public DownloadInfo onNewDownload(OfflineCatalogBiz catalog, Context context) {
		// Any old rows for the same code are removed before the new download row is inserted, so a
		// repeated start leaves one record. The task is linked to the catalog and then added to
		// the pool, which starts it at once if the queue is empty.
		DownloadInfo d = new DownloadInfo(catalog);
		synchronized (this) {
			SQLiteDatabase db = openDB();
			DownloadsDao.deleteDownload(d.getCode(), db);
			ThreadsDao.deleteDownload(d.getCode(), db);
			DownloadsDao.insertDownload(d, db);
			db.close();
			// 创建下载器，并初始化
			d.createDownloader(context, this);
			catalog.setDownloadInfo(d);
			addTask2Poll(d);
			return d;
		}
	}

	/**
	 * 注册监听
	 */
	public void registerDownloaderChangeListener(OnDownloaderChangeListener l) {
		if (mDownloaderListeners == null)
			throw new IllegalStateException("mDownloaderListeners is null");
		mDownloaderListeners.add(l);
	}

	public void unRegisterDownloaderChangeListener(OnDownloaderChangeListener l) {
		if (mDownloaderListeners == null)
			throw new IllegalStateException("mDownloaderListeners is null");
		mDownloaderListeners.remove(l);
	}

	private void notifyOnFinish(String code, String filePath) {
		if (mDownloaderListeners != null && mDownloaderListeners.size() > 0) {
			for (OnDownloaderChangeListener l : mDownloaderListeners) {
				l.onDownloaderFinish(code, filePath);
			}
		}
	}

	private void notifyOnDelete(String code, String filePath) {
		if (mDownloaderListeners != null && mDownloaderListeners.size() > 0) {
			for (OnDownloaderChangeListener l : mDownloaderListeners) {
				l.onDownloaderDelete(code, filePath);
			}
		}
	}

	/**
	 * Each caller closes the connection it gets; the helper itself is closed only by closeDB.
	 */
	public SQLiteDatabase openDB() {
		if (null == mDbHelper) {
			throw new NullPointerException("DbHelper is null");
		}
		return mDbHelper.getWritableDatabase();
	}

	private void closeDB() {
		try {
			if (mDbHelper != null) {
				mDbHelper.close();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public DownloaderPoll<DownloadInfo> getDownLoadPoll() {
		if (infos == null) {
			throw new IllegalStateException("call the method after user getInstance()!");
		}
		return infos;
	}

	public DownloaderQueue<DownloadInfo> getQueue() {
		if (queue == null) {
			throw new IllegalStateException("call the method after user getInstance()!");
		}
		return queue;
	}

	private void deleteFile(String filePath) {
		File file = new File(filePath);
		file.delete();
	}

	/**
	 * Uses the caller's database without closing it or taking the instance lock, and also clears
	 * the catalog's link to its download info.
	 */
	public boolean deleteDownloadOutDated(OfflineCatalogBiz catalog, SQLiteDatabase db) {
		boolean isOK = true;
		onTaskOver(catalog.getDownloadInfo(), true);
		if (ThreadsDao.deleteDownload(catalog.getCode(), db)) {
			isOK = false;
		}
		if (DownloadsDao.deleteDownload(catalog.getCode(), db)) {
			isOK = false;
		}
		deleteFile(catalog.getFilePath());
		catalog.setDownloadInfo(null);
		notifyOnDelete(catalog.getCode(), catalog.getFilePath());
		return isOK;
	}

	/**
	 * Does the same steps as onNewDownload.
	 */
	public DownloadInfo newDownload(OfflineCatalogBiz catalog, Context context) {
		DownloadInfo d = new DownloadInfo(catalog);
		synchronized (this) {
			SQLiteDatabase db = openDB();
			DownloadsDao.deleteDownload(d.getCode(), db);
			ThreadsDao.deleteDownload(d.getCode(), db);
			DownloadsDao.insertDownload(d, db);
			db.close();
			// 创建下载器，并初始化
			d.createDownloader(context, this);
			catalog.setDownloadInfo(d);
			addTask2Poll(d);
			return d;
		}
	}

	/**
	 * 当程序退出时，将信息保存至数据库，刷新状态
	 */
	public void saveDownloadsAndCancelTask() {
		synchronized (this) {
			SQLiteDatabase db = openDB();
			synchronized (infos) {
				Iterator<DownloadInfo> i = infos.iterator();
				while (i.hasNext()) {
					DownloadInfo info = i.next();
					// 判断真否需要更新数据，数据变化为TRUE
					if (info.isDirty()) {
						if (DownloadsDao.updateOrInsertDownload(info, db)) {
							PartInfo[] ps = info.getParts();
							if (ps != null) {
								for (int j = 0; j < ps.length; j++) {
									PartInfo p = ps[j];
									if (p.isDirty()) {
										if (ThreadsDao.updateOrInsertPart(p, info, db)) {
											p.setDirty(false);
										}
									}
								}
							}
						}
						info.setDirty(false);
					}
					if (info.getDownloader() != null) {
						// Every task in the pool is cancelled with false, whether or not it had
						// changes to save.
						info.getDownloader().cancelDownloader(false);
					}
				}
			}
			// The singleton is cleared, so the next getInstance call builds a fresh pool and queue;
			// late callbacks of the tasks cancelled here still find the old ones.
			closeDB();
			mDbAdapter = null;
		}
	}

	private static void releaseResource() {
		infos = null;
		queue = null;
		mDbAdapter = null;
	}

	public void removeTaskFromQueue(DownloadInfo d) {
		queue.removeTask(d);
		notifyQueueTaskIsReady();
	}

	public void notifyQueueTaskIsReady() {
		// With capacity 1, an empty queue means no task is running, so the pool hands over at most
		// one task.
		if (queue.isIdle()) {
			infos.startIdleTask(queue);
		}
	}

	public void addTask2Poll(DownloadInfo downloadInfo) {
		infos.addAndCheckQueue(downloadInfo);
		notifyQueueTaskIsReady();
	}

	public void removeTaskFromPoll(DownloadInfo downloadInfo, boolean quitTask) {
		infos.removeInfoAndQuitTask(downloadInfo, quitTask);
		// 同时在队列中删除该下载任务
		removeTaskFromQueue(downloadInfo);
	}

	public String getDownloadedDbPath(String code) {
		synchronized (this) {
			SQLiteDatabase db = openDB();
			// Looks up the stored file path for the download code through the DAO, holding the
			// instance lock while the connection is open.
			String filePath = DownloadsDao.getDownloadedDb(code, db);
			db.close();
			return filePath;
		}
	}

	public interface OnDownloaderChangeListener {
		public void onDownloaderFinish(String code, String filePath);

		public void onDownloaderDelete(String code, String filePath);
	}

}
