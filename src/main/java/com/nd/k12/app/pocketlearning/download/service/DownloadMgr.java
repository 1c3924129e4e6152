/*
 * Runs downloads as an Android service, keeping one static task list that every method shares and
 * that is rebuilt from TaskProvider each time the service starts. The service runs init and then
 * initScheduleTask. addTask and deleteTask change the list, persist the change and call
 * scheduleTask, which starts waiting tasks up to MAX_TASK. Tasks report completion through
 * onFinish, which hands the task to a Handler; finish then removes it, notifies the user and may
 * stop the service. While loaded tasks run, the Wi-Fi sleep policy is held at "never" and put back
 * by stopAll.
 */
package com.nd.k12.app.pocketlearning.download.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.nd.k12.app.common.util.NetHp;
import com.nd.k12.app.common.util.PreferenceUtil;
import com.nd.k12.app.common.util.TelephoneUtil;
import com.nd.k12.app.pocketlearning.Constant;
import com.nd.k12.app.pocketlearning.PocketLearningApp;
import com.up91.pocket.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadMgr extends Service implements SystemEvent.EventListener
{
	static String tag = "DownloadMgr";
	/**
	 * Newest tasks sit at index 0 because addTask inserts there, and scheduleTask walks from index
	 * 0, so newer waiting tasks get free slots first.
	 */
	static List<DownloadTask> list = new ArrayList<DownloadTask>(); // 下载列表
	/**
	 * Limits the tasks that scheduleTask lets run at once, counted by isDownloading.
	 */
	static final int MAX_TASK = 2; // 最多同时存在的下载
	/**
	 * Set before the start request so that repeated onAppActive calls send only one start intent;
	 * it is cleared again if starting throws.
	 */
	static boolean isServiceRunning = false;
	public static boolean isInFrontEnd = false;// 应用是否在前台，主要用于判断UI是否启动。

	public static DownloadMgr mMgr = null;
	static Context mCtx = null;

	public static String SMART_UPGRADE = "1"; // 自动升级
	public static String NORMAL_UPGRADE = "0"; // 正常升级

	public static int indexOfNonetTip = 0;

	/**
	 * Marks the app as in the foreground, which stops toggleAutoStopService and onEvent from
	 * ending the process.
	 */
	public static void onAppActive(Context ctx){
		isInFrontEnd = true;
		if (!isServiceRunning){
			startService(ctx);
		}
	}

	public static void onAppStart(Context ctx){

	}

	/**
	 * When isServiceGoon is true and tasks are still working, the service keeps running.
	 */
	public static void onAppStop(Context ctx,boolean isServiceGoon){
		isInFrontEnd = false;

		// For example, with isServiceGoon true and one task downloading, the service keeps
		// running; with isServiceGoon false it stops whatever the task count.
		if (!isServiceGoon || getWorkingTaskCount() == 0){
			stopService(ctx);
		}
	}

	@Override
	public void onCreate(){
		super.onCreate();

		// Registered here and unregistered in onDestroy, so connectivity changes are watched only
		// while the service exists.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);
	}

	@Override
	public IBinder onBind(Intent intent){
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId){
		super.onStart(intent, startId);
		// init must run first because initScheduleTask schedules the list that init loads.
		init(this);
		initScheduleTask();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		destroyTasks();
		unregisterReceiver(mReceiver);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent){
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
			{
				// Only a change to an available Wi-Fi connection resumes tasks; losing the network
				// or moving to mobile data does nothing here.
				if (NetHp.isNetworkAvailable(DownloadMgr.this))
				{
					boolean isWifi = NetHp.isWifi(DownloadMgr.this);
					if (isWifi){
						resumeAllTask();
					}
				}
			}
		}
	};

	private static void startService(Context ctx){
		isServiceRunning = true;
		try
		{
			ctx.startService(new Intent(ctx, DownloadMgr.class));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			isServiceRunning = false;
		}
	}

	private static void stopService(Context ctx){
		try
		{
			ctx.stopService(new Intent(ctx, DownloadMgr.class));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Cleared even if stopService threw, so a later onAppActive can try to start again.
		isServiceRunning = false;
	}

	/*****
	 * 当下载任务完成的时候，或增加下载任务（有任务），或没有任务。 及时停止Service
	 * ********************************************/
	private static void toggleAutoStopService(){
		// Runs after each finished task: the service and process end only when the UI is in the
		// background and no task is waiting, connecting or downloading.
		if ((!isInFrontEnd) && getWorkingTaskCount() == 0){
			stopService(PocketLearningApp.getAppContext());
			PocketLearningApp.stopProcess(PocketLearningApp.getAppContext());
		}
	}

	/***
	 * 获得当前正在下载的或等待状态的任务数。
	 */
	public static int getWorkingTaskCount(){
		int count = 0;
		if (list == null) return count;
		for (int i = 0; i < list.size(); i++)
		{
			DownloadTask task = list.get(i);
			// Waiting, connecting and downloading count as working. STATE_WAIT is the one
			// scheduleTask treats as waiting to start.
			if (DownloadTask.STATE_WAIT == task.state
					|| DownloadTask.STATE_CONNETING == task.state
					|| DownloadTask.STATE_DOWNLOADING == task.state)
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * Each start of the service rebuilds the list from TaskProvider. destroyTasks runs first, so tasks
	 * from a previous start are stopped and cleared before the stored ones are added, and none
	 * appear twice.
	 */
	public static void init(Context ctx){
		mCtx = ctx;
		mMgr = new DownloadMgr();

		destroyTasks();

		// Tasks are loaded with the application context, not the ctx passed in.
		List<DownloadTask> tmp = TaskProvider.loadRunningTasks(PocketLearningApp.getAppContext());
		list.addAll(tmp);
		// The policy is saved and forced to "never" on every start; when Wi-Fi is off, the notify
		// setting is on and the list is non-empty, the loaded tasks are paused at once.
		setWifiPolicy();
		if (noWifi()){
			pauseAllTask();
		}

		// Registers the new instance so that onEvent receives the change events sent by
		// fireSystemEvent.
		SystemEvent.addListener(SystemEvent.EVENT_TYPE_CHANGE, mMgr);
	}

	public static void destroyTasks(){
		stopAll();
		list.clear();
	}

	public static void stopAll(){
		for (int i = 0; i < list.size(); i++)
		{
			DownloadTask task = list.get(i);
			task.stop();
		}
		retSetWifiPolicy();
	}

	static int wifi_policy = -1;

	// 保存原有的 wifi 休眠策略，并设置为永不休眠
	private static void setWifiPolicy(){
		// Keeps the current value, or the platform default if none is set, so retSetWifiPolicy can
		// write it back.
		wifi_policy = android.provider.Settings.System.getInt(PocketLearningApp.getAppContext().getContentResolver(),
				"wifi_sleep_policy", Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
		Settings.System.putInt(PocketLearningApp.getAppContext().getContentResolver(), "wifi_sleep_policy",
				Settings.System.WIFI_SLEEP_POLICY_NEVER);
	}

	private static void retSetWifiPolicy(){
		// The value -1 marks that no policy has been saved. This keeps a second stopAll from
		// writing a stale value back, and it also lets the first destroyTasks call inside init do
		// nothing.
		if (wifi_policy != -1)
		{
			Settings.System.putInt(PocketLearningApp.getAppContext().getContentResolver(), "wifi_sleep_policy",
					wifi_policy);
			wifi_policy = -1;
		}
	}

	public static List<DownloadTask> getDownloadList(){
		return list;
	}

	public static int getCount(){
		return list.size();
	}

	public static int getErrorCount(){
		int c = 0;
		for (int i = 0; i < list.size(); i++)
		{
			DownloadTask task = list.get(i);
			if (task.isError())
			{
				c++;
			}
		}
		return c;
	}

	public static boolean hasAdd(String url, boolean isShow){
		for (int i = 0; i < list.size(); i++)
		{
			DownloadTask task = list.get(i);
			// Duplicates are found by download URL only; a task whose URL is null never matches.
			if (task.bean.downloadUrl != null && task.bean.downloadUrl.equals(url)){
				return true;
			}
		}
		return false;
	}

	public static DownloadTask findTask(String id, String version, int restype){
		for (int i = 0; i < list.size(); i++)
		{
			DownloadTask task = list.get(i);
			ResourceBean bean = task.bean;
			// A task matches only when id, version and res_type all agree; a task with a null id
			// or version is never found.
			if (bean.id != null && bean.version != null
					&& bean.id.equals(id) && bean.version.equals(version)
					&& bean.res_type == restype)
			{
				return task;
			}
		}
		return null;
	}

	static boolean noWifi(){
		boolean isWifi = TelephoneUtil.isWifiEnable(PocketLearningApp.getAppContext());
		boolean isNotify = PreferenceUtil.getBoolean(PocketLearningApp.getAppContext(),
				"NOTIFY_LARGE_WITHOUT_WIFI", PreferenceUtil.DEFAULT_NOTIFY_LARGE_FILE_WITHOUT_WIFI);

		// For example, on mobile data with the preference on and three tasks, this returns true;
		// on Wi-Fi, with the preference off or with an empty list, it returns false.
		if (isWifi || !isNotify || list.size() < 1) return false;
		return true;
	}

	static void pauseAllTask(){
		for (int i = 0; i < list.size(); i++)
		{
			DownloadTask task = list.get(i);
			task.stop();
		}
	}

	static void resumeAllTask(){
		for (int i = 0; i < list.size(); i++)
		{
			DownloadTask task = list.get(i);
			task.resume();
		}
	}

	/**
	 * Add the download task .
	 * 
	 * @param bean
	 * @return DownloadTask
	 ***/
	public static DownloadTask addTask(ResourceBean bean){
		DownloadTask task = new DownloadTask(bean);
		return addTask(task);
	}

	/**
	 * 添加任务
	 * 
	 * @param task
	 * @return
	 */
	public static DownloadTask addTask(DownloadTask task){
		if (TelephoneUtil.isNetworkAvailable(PocketLearningApp.getAppContext()))
		{
			indexOfNonetTip = 0;
		}

		// If the URL is already in the list, the given task is returned without being added,
		// stored or scheduled.
		if (!hasAdd(task.bean.downloadUrl, true))
		{
			list.add(0, task);

			TaskProvider.insertTask(PocketLearningApp.getAppContext(), task);
			// A true result means the list is non-empty but no waiting task was started, so a
			// general notification is posted instead.
			if (scheduleTask())
			{
				PdNotifications.notify(PocketLearningApp.getAppContext(), null, 0);
			}

			fireSystemEvent(task);
		}

		return task;
	}

	private static void fireSystemEvent(DownloadTask task){
		SystemEvent.EventTypeChangeData data = new SystemEvent.EventTypeChangeData();
		data.bean = task.bean;
		SystemEvent.fireEvent(SystemEvent.EVENT_TYPE_CHANGE, data);
	}

	/**
	 * Delete the download task .
	 * 
	 * @param task
	 ***/
	public static void deleteTask(DownloadTask task){
		// The task is removed from the list before scheduleTask runs, so scheduleTask no longer
		// counts it.
		task.stop();
		task.deleteFile();
		list.remove(task);
		TaskProvider.deleteTask(PocketLearningApp.getAppContext(), task);
		if (scheduleTask())
		{
			PdNotifications.notify(PocketLearningApp.getAppContext(), null, 0);
		}
		fireSystemEvent(task);

		PdNotifications.notify(PocketLearningApp.getAppContext(), task.bean.name, 5);

	}

	/*****************************
	 * 完成下载
	 ****************************/
	private static void downFinish(DownloadTask task){
		finish(task, true);
	}

	/*****************************
	 * 下载成功后，所做的处理
	 *****************************/
	private static void finish(DownloadTask task, boolean isNotify){
		// Removed first so that toggleAutoStopService, at the end, does not count this task.
		list.remove(task);

		if (isNotify)
		{
			PdNotifications.notify(PocketLearningApp.getAppContext(), task.bean.name, 3);

			AudioNotification.onFinish(PocketLearningApp.getAppContext(), task.path);
		}

		TaskProvider.deleteTask(PocketLearningApp.getAppContext(), task);

		if (task.bean.res_type == ResourceBean.RES_TYPE_BOOK)
		{
			String bookPath = Constant.BOOK_PATH.concat("/").concat(task.bean.id);
			String downfile = task.bean.path.replace(ResourceUtility.tmp, "");
			File tmpFile = new File(downfile);
		}

		fireSystemEvent(task);
		toggleAutoStopService();
	}

	static Handler onSchedule = new Handler() {
		@Override
		public void handleMessage(Message msg){
			scheduleTask();
		};
	};
	static Handler no_wifi = new Handler() {
		@Override
		public void handleMessage(Message msg){
			// Every task is stopped, first the ones not downloading and then the ones downloading;
			// the dialog then lets the user restart the task carried in msg.obj.
			for (DownloadTask t : list)
			{
				if (!t.isDownloading())
				{
					t.stop();
				}
			}

			for (DownloadTask t : list)
			{
				if (t.isDownloading())
				{
					t.stop();
				}
			}

			final DownloadTask task = (DownloadTask) msg.obj;
			showWifiChangeDialog(task);
		};
	};
	static Handler no_net = new Handler() {
		@Override
		public void handleMessage(Message msg){
			PocketLearningApp.showToast(R.string.no_net);
		};
	};
	static Handler onFinish = new Handler() {
		@Override
		public void handleMessage(Message msg){
			DownloadTask task = (DownloadTask) msg.obj;
			downFinish(task);
		};
	};

	/**
	 * Posts the task to the onFinish Handler, so finish runs on that handler's looper thread and
	 * not on the thread that reports completion.
	 */
	static void onFinish(DownloadTask task){
		Message m = Message.obtain();
		m.obj = task;
		onFinish.sendMessage(m);
	}

	/***************************************************************************
	 * 任务调度处理；
	 */
	public static void initScheduleTask(){
		// Waiting tasks are scheduled first; the no-Wi-Fi dialog appears only when noWifi holds
		// and some network is still available.
		scheduleTask();
		if (!noWifi())
		{
			return;
		}

		if (TelephoneUtil.isNetworkAvailable(PocketLearningApp.getAppContext()))
		{
			showNoWifiDialog();
		}
	}

	static void showWifiChangeDialog(final DownloadTask task){
		// The Yes button matches tasks by id alone, so every task with that id is restarted,
		// whatever its version or type.
		final String resId = task.bean.id;

		String name = task.bean.name;
		String s = mCtx.getString(R.string.download_wifi_change, name);
		Dialog dialog = new AlertDialog.Builder(mCtx).setTitle(R.string.stop_status_manual).setMessage(s)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which){
						List<DownloadTask> list = DownloadMgr.getDownloadList();
						for (DownloadTask tmpTask : list)
						{
							if (tmpTask.bean.id.equals(resId))
							{
								tmpTask.start();
							}
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).create();

		// mCtx is the service, which has no activity window, so the dialog needs a system alert
		// window type to be shown.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	static void showNoWifiDialog(){
		Dialog dialog = new AlertDialog.Builder(mCtx).setTitle(R.string.stop_status_manual)
				.setMessage(mCtx.getString(R.string.download_no_wifi, list.size()))
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which){
						resumeAllTask();
					}
				}).setNegativeButton(android.R.string.cancel, null).create();
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	static void printT(){
		Log.d(tag, "******************");
		for (int i = 0; i < list.size(); i++)
		{
			DownloadTask task = list.get(i);
			Log.d(tag, "task name:" + task.bean.name);
			Log.d(tag, "task state:" + DownloadUtility.getStateInfo(task.state));
			Log.d(tag, "task isDownloading:" + task.isDownloading());
		}
	}

	/**
	 * Posts to onSchedule, which runs the full scheduleTask() on the handler's thread.
	 */
	static void scheduleTask(DownloadTask task){
		Message m = Message.obtain();
		m.obj = task;
		onSchedule.sendMessage(m);
	}

	// Starts waiting tasks up to MAX_TASK; returns true when the list is not empty and no task was started
	static boolean scheduleTask(){
		// Example: two tasks downloading and one waiting gives counter 2, nothing starts and the
		// result is true. One downloading and three waiting starts only the first waiting task, so
		// counter reaches 2 and the result is false.
		int counter = 0;
		boolean ret = false;

		for (int i = 0; i < list.size(); i++)
		{
			DownloadTask task = list.get(i);
			if (task.isDownloading())
			{
				counter++;
			}
		}

		ret = true;
		for (int i = 0; i < list.size(); i++)
		{
			DownloadTask task = list.get(i);
			if (task.state != DownloadTask.STATE_WAIT)
			{
				continue;
			}

			if (counter < MAX_TASK)
			{
				PdNotifications.notify(PocketLearningApp.getAppContext(), task.bean.name, 0);
				task.start();
				ret = false;
				counter++;
			}
		}

		// An empty list always returns false, so callers post no notification for it.
		if (ret && !list.isEmpty())
		{
			ret = true;
		}
		else
		{
			ret = false;
		}

		return ret;
	}

	public static boolean isServiceRunning(){
		return isServiceRunning;
	}

	public static boolean isInBackground(){
		return !isInFrontEnd;
	}

	@Override
	public void onEvent(int eventType, SystemEvent.EventTypeData data){
		// EVENT_TYPE_CHANGE is the one fireSystemEvent sends whenever a task is added, deleted or
		// finished. In the background with no working tasks, the process is stopped.
		if (!isInFrontEnd && SystemEvent.EVENT_TYPE_CHANGE == eventType)
		{
			// The count includes waiting and connecting tasks, so queued work keeps the process
			// alive.
			if (getWorkingTaskCount() == 0)
			{
				PocketLearningApp.stopProcess(PocketLearningApp.getAppContext());
			}
		}
	}
}
