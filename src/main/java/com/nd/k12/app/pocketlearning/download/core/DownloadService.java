/*
 * Runs several downloads at once inside an Android service. Callers bind and get the instance
 * through MyBinder, then add IDownloadItem objects with addDownloadItem, which stores each item by
 * its id and hands a DownLoadTask to the shared DownLoadThreadManager. Tasks report back through
 * the OnDownloadTaskListener methods. Each report is posted to every OnDownLoadStateListener
 * registered for that id. For progress, finish and error, the new state is also written into the
 * stored item and passed to the StateKeeper. onCreate must run before any item is added, because
 * it creates the manager.
 */
package com.nd.k12.app.pocketlearning.download.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 独立下载器Service,可以同时进行多个任务的下载
 */
public class DownloadService extends Service implements DownLoadTask.OnDownloadTaskListener
{
	/**
	 * Static, so it is replaced each time onCreate runs, and every task added after that goes to
	 * the newest manager.
	 */
	private static DownLoadThreadManager mDownLoadThreadManager;
	private StateKeeper mSaveSate;
	
	//资源列表
	private HashMap<String,IDownloadItem> resourcesMap = new HashMap<String, IDownloadItem>();
	//Listener列表
	private HashMap<String, List<OnDownLoadStateListener>> listeners = new HashMap<String, List<OnDownLoadStateListener>>();

	
	/**
	 * Only the first non-null keeper is kept and later calls are ignored; until one is set,
	 * progress, finish and error updates are not saved.
	 */
	public void setStateKeeper(StateKeeper saveSate)
	{
		if(mSaveSate == null)
			mSaveSate = saveSate;
	}


	/**
	 * 下载单个任务
	 * @param downloadItem
	 */
	public void addDownloadItem(IDownloadItem downloadItem)
	{
		// The item id serves three roles: string key for both maps and task id. Callbacks keyed by
		// task id therefore find the same item and listeners.
		int itemize = downloadItem.getItemId();
		String key = String.valueOf(itemize);
		synchronized (resourcesMap)
		{
			// A second item whose id is already present does not replace the stored one, though a
			// new task is still created and queued below.
			if(!resourcesMap.containsKey(key))
				resourcesMap.put(key, downloadItem);
		}
		String url = downloadItem.getDownloadUrl();
		String path = downloadItem.getLocalPath();
		// The temporary file is the last URL segment plus .tmp, placed inside the local path. A
		// URL ending in /files/book.zip with path /sdcard/dl gives /sdcard/dl/book.zip.tmp. A URL
		// with no slash gives lastIndexOf -1, so the whole URL becomes the name.
		int index = url.lastIndexOf("/");
		String fileName = url.substring(index + 1).concat(".tmp");
		
		int tid = downloadItem.getItemId();
		DownLoadTask newTask = new DownLoadTask(tid, url, path.concat("/" + fileName),this);
		// Relies on onCreate having created the manager; before that the static field is null.
		mDownLoadThreadManager.addTask(newTask);
		
	}

	/**
	 * Keeps one copy of each listener per task: a listener already present is removed and added
	 * again, which moves it to the end of the list instead of duplicating it.
	 */
	public void addListener(int taskId , OnDownLoadStateListener onDownLoadStateListener)
	{
		String key = String.valueOf(taskId);
		synchronized (listeners)
		{
			if(listeners.containsKey(key))
			{
				List<OnDownLoadStateListener> lists = listeners.get(key);
				if(lists.contains(onDownLoadStateListener))
					lists.remove(onDownLoadStateListener);
				lists.add(onDownLoadStateListener);
			}
			else
			{
				List<OnDownLoadStateListener> nList = new ArrayList<OnDownLoadStateListener>();
				nList.add(onDownLoadStateListener);
				listeners.put(key, nList);
			}
		}
	}
	
	/**
	 * Takes the listener off every task, so that a closed screen is no longer held or called.
	 */
	public void removeListener(OnDownLoadStateListener onDownLoadStateListener)
	{
		synchronized (listeners)
		{
			// Emptied lists stay in the map, so the id still counts as registered for
			// pauseDownloadTask and resumeDownloadTask.
			for (List<OnDownLoadStateListener> lists : listeners.values())
				lists.remove(onDownLoadStateListener);
		}
	}
	
	/**
	 * The item is queued before the listener is attached, so any event fired in between reaches no
	 * listener for this id.
	 */
	public  void addDownloadItemWithListener(IDownloadItem downloadItem, OnDownLoadStateListener onDownLoadStateListener)
	{
		addDownloadItem(downloadItem);
			
		int taskid = downloadItem.getItemId();
		addListener(taskid, onDownLoadStateListener);
	}
	
	/**
	 * 恢复下载
	 */
	public void resumeDownloadTask(int taskid)
	{
		String key = String.valueOf(taskid);
		// Pause and resume are forwarded only for ids that have a listener entry. An item added
		// with addDownloadItem alone, with no addListener call, is ignored here.
		synchronized (DownloadService.class)
		{
			if(listeners.containsKey(key))
				mDownLoadThreadManager.notityResumeTask(taskid);
		}
	}
	
	public void pauseDownloadTask(int taskid)
	{
		String key = String.valueOf(taskid);
		synchronized (DownloadService.class)
		{
			if(listeners.containsKey(key))
				mDownLoadThreadManager.notityPauseTask(taskid);
		}
	}

	/**
	 * Binding always returns this binder, and getService hands out the service itself, so bound
	 * clients call its methods directly.
	 */
	private MyBinder mBinder = new MyBinder();
	@Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}
	@Override
	public void onCreate()
	{
		super.onCreate();
		mDownLoadThreadManager = new DownLoadThreadManager();
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	@Override
	public boolean onUnbind(Intent intent)
	{
		return super.onUnbind(intent);
	}
	public class MyBinder extends Binder
	{
		public DownloadService getService()
		{
			return DownloadService.this;
		}
	}


	/**
	 * Created with the no-argument constructor, so posted callbacks run on the looper of the
	 * thread that built the service, not on the thread that reports the event.
	 */
	private Handler mHandler = new Handler()
    {
    };
	/**
	 * Listeners are notified through posted runnables, so their calls happen asynchronously. The
	 * stored item is marked STATE_FINISH with progress 100 and saved on the calling thread.
	 */
	@Override
	public void onPostExecute(final int id, DownLoadTask task) 
	{
		final int taskid = task.getTaskID();
		String key = String.valueOf(taskid);
		synchronized (listeners)
		{
			if(listeners.containsKey(key))
			{
				List<OnDownLoadStateListener> lists = listeners.get(key);

				for ( final OnDownLoadStateListener mOnDownLoadStateListener : lists) 
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							// 下载完成
							mOnDownLoadStateListener.onDownloadState(taskid, DownLoadTask.STATE_FINISH);
						}
					});
					
				}
			}
		}
		synchronized (resourcesMap)
		{
			IDownloadItem item = resourcesMap.get(key);
			if(item != null)
			{
				item.setDownloadState(DownLoadTask.STATE_FINISH);
				// Progress is forced to 100 on finish, so a saved item reads complete even if the
				// last progress report was lower.
				item.setCurrentProgress(100.0F);
				if(mSaveSate != null) mSaveSate.save(item);
			}
		}
	}
	
	@Override
	public void onPostFail(final int id, DownLoadTask task)
	{
		final int taskid = task.getTaskID();
		String key = String.valueOf(taskid);
		synchronized (listeners)
		{
			if(listeners.containsKey(key))
			{
				List<OnDownLoadStateListener> lists = listeners.get(key);
				for (final OnDownLoadStateListener mOnDownLoadStateListener : lists)
				{
					mHandler.post(new Runnable()
					{
						
						@Override
						public void run()
						{
							// 下载错误
							mOnDownLoadStateListener.onDownloadState(taskid, DownLoadTask.STATE_ERROR);
						}
					});
				}
			}
		}
		synchronized (resourcesMap)
		{
			IDownloadItem item = resourcesMap.get(key);
			if(item != null)
			{
				// An error keeps the last progress value; only the state changes before saving.
				item.setDownloadState(DownLoadTask.STATE_ERROR);
				if(mSaveSate != null) mSaveSate.save(item);
			}
		}
		
	}
	/**
	 * Unlike the other callbacks, this one identifies the task by the id argument alone.
	 */
	@Override
	public void onNotifyProgress(final int id, final int progress)
	{
		
		String key = String.valueOf(id);
		synchronized (listeners)
		{
			if(listeners.containsKey(key))
			{
				List<OnDownLoadStateListener> lists = listeners.get(key);
				for (final OnDownLoadStateListener mOnDownLoadStateListener : lists)
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							mOnDownLoadStateListener.onProgress(id, progress);
						}
					});
				}
			}
		}
		synchronized (resourcesMap)
		{
			IDownloadItem item = resourcesMap.get(key);
			if(item != null)
			{
				// 正在下载
				item.setDownloadState(DownLoadTask.STATE_RUNNING);
				// Every progress report also sets STATE_RUNNING and saves, so the keeper is called
				// once per report.
				item.setCurrentProgress(progress);
				if(mSaveSate != null) mSaveSate.save(item);
			}
		}
		
		
	}
	/**
	 * Pause, like resume below, only notifies listeners; the stored item's state and the keeper
	 * are left untouched.
	 */
	@Override
	public void onNotifyPause(DownLoadTask task) 
	{
		final int taskid = task.getTaskID();
		String key = String.valueOf(taskid);
		synchronized (listeners)
		{
			if(listeners.containsKey(key))
			{
				List<OnDownLoadStateListener> lists = listeners.get(key);
				for (final OnDownLoadStateListener mOnDownLoadStateListener : lists)
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							// 暂停下载
							mOnDownLoadStateListener.onDownloadState(taskid, DownLoadTask.STATE_PAUSE);
						}
					});
				}
			}
		}
	}
	@Override
	public void onNotifyResume(DownLoadTask task) 
	{
		final int taskid = task.getTaskID();
		String key = String.valueOf(taskid);
		synchronized (listeners)
		{
			if(listeners.containsKey(key))
			{
				List<OnDownLoadStateListener> lists = listeners.get(key);
				for (final OnDownLoadStateListener mOnDownLoadStateListener : lists)
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							// STATE_RUNNING is the same code used for downloading in progress.
							mOnDownLoadStateListener.onDownloadState(taskid, DownLoadTask.STATE_RUNNING);
						}
					});
				}
			}
		}
	}

}
