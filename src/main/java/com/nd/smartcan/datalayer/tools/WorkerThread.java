/*
 * Runs a named background loop that feeds queued job maps to one IActionInterface, or a default
 * map when the queue is empty. It then waits on a condition for a foreground or background
 * interval, or until a signal arrives. A private static controller instance holds the
 * name-to-worker map behind workerWithName, appToForeground and shutdown. Submitters add jobs to
 * mWaitingJob under mJobLock; the loop moves them into mPenddingJob under the same lock and takes
 * them from the head. Callers set the action, intervals and flags, then call startThread, and
 * pauseJob, resumeJob and shutdown each signal the loop so it rechecks its flags.
 */
package com.nd.smartcan.datalayer.tools;

import com.nd.smartcan.datalayer.interfaces.IActionInterface;
import com.nd.utilities.language.StringUtils;
import com.nd.utilities.logger.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 工作线程类，按照队列的顺序执行任务的工作线程实现，对相应的处理功能进行了封装。
 * 提供了暂停、恢复、关闭和取得待完成的工作任务等功能
 */
public class WorkerThread extends Thread {

	/**
	 * 工作的线程标识
	 */
	private String name;
	/**
	 * 完成后退出
	 */
	private boolean mQuitOnFinished = false;
	/**
	 * 按名称保存的工作线程
	 */
	private Map<String, WorkerThread> mThreadMap;
	/**
	 * 管理工作线程的控制实例
	 */
	private static WorkerThread mControllerInstance;
	/**
	 * 完成后的回调
	 */
	private IActionInterface mCompletionAction;

	/**
	 * 上下文参数
	 */
	Map<String, Object> mContextParam;

	public void setContextParam(Map<String, Object> param) {
		mContextParam = param;
	}

	/**
	 * 工作的回调
	 */
	private IActionInterface mAction;
	/**
	 * 在前台的时间间隔
	 */
	int mTimeInterval;
	/**
	 * 在后台时间间隔
	 */
	int mTimeIntervalBackground;
	/**
	 * 默认工作的参数
	 */
	Map<String, Object> mDefaultParam;

	/**
	 * 需要连接到网络
	 */
	boolean mNeedNetWork;
	/**
	 * 需要SDCard
	 */
	boolean mNeedSdCard;
	/**
	 * 等待的工作
	 */
	final Condition mWaitJob;
	/**
	 * 待完成的工作
	 */
	final Vector<Map<String, Object>> mPenddingJob;
	/**
	 * 正在等的任务
	 */
	Vector<Map<String, Object>> mWaitingJob;
	/**
	 * 线程需要关闭
	 */
	private boolean mShutDown = false;

	/**
	 * 同步锁和任务锁
	 */
	final Lock mSyncLock = new ReentrantLock(), mJobLock = new ReentrantLock();
	/**
	 * Read before each drain and after each action, so a pause takes effect between jobs, never
	 * inside a running action.
	 */
	boolean mPause;

	/**
	 * 获得控制工作线程的实例
	 * 
	 * @return 线程的实例
	 */
	private static WorkerThread getInstance() {
		if (mControllerInstance == null) {
			// This instance only holds the map; it is never handed to callers or started.
			mControllerInstance = new WorkerThread();
		}
		return mControllerInstance;
	}

	public WorkerThread() {
		mShutDown = false;
		mWaitJob = mSyncLock.newCondition();
		mPause = false;
		mPenddingJob = new Vector<Map<String, Object>>();
		mWaitingJob = new Vector<Map<String, Object>>();

	}

	/**
	 * 工作的线程
	 * 
	 * @param threadName
	 *            线程名称
	 * @return 工作线程
	 */
	public static WorkerThread workerWithName(String threadName) {
		// An empty name gets a random one: for example, a Math.random() of 0.12345 gives
		// "work_1234". A repeated random value returns the worker already stored under that name.
		String actualName = StringUtils.isEmpty(threadName) ? "work_"
				+ (int) (Math.random() * 10000) : threadName;
		WorkerThread controller = getInstance();
		return controller.getThread(actualName);
	}

	/**
	 * 将工作状态都设置到前台中
	 */
	public static void appToForeground() {
		WorkerThread controller = getInstance();
		controller.notifyAllToForeground();
	}

	/**
	 * 根据名称获取工作线程，不存在时新建
	 * 
	 * @param threadName
	 *            线程的名称
	 * @return 工作线程
	 */
	private WorkerThread getThread(String threadName) {
		if (mThreadMap == null) {
			mThreadMap = new HashMap<String, WorkerThread>();
		}
		// Lookup and insert happen under the map's monitor, so concurrent calls with one name get
		// the same worker, and all of them share its settings.
		synchronized (mThreadMap) {
			WorkerThread aThread = mThreadMap.get(threadName);
			if (aThread == null) {
				aThread = new WorkerThread();
				// Stored so that shutdown can remove this worker's own map entry.
				aThread.name = threadName;
				mThreadMap.put(threadName, aThread);
			}
			return aThread;
		}
	}

	/**
	 * 移除线程
	 * 
	 * @param threadName
	 *            线程名称
	 */
	private void removeThread(String threadName) {
		if (mThreadMap == null) {
			mThreadMap = new HashMap<String, WorkerThread>();
		}
		synchronized (mThreadMap) {
			mThreadMap.remove(threadName);
		}
	}

	/**
	 * 通知所有线程，当程序到前台的时候
	 */
	private void notifyAllToForeground() {
		if (mThreadMap == null) {
			mThreadMap = new HashMap<String, WorkerThread>();
		}
		synchronized (mThreadMap) {
			for (WorkerThread aThread : mThreadMap.values()) {
				Logger.d(getClass(), "notify thread:" + aThread.name);
				// Uses the try-lock signal. Workers waiting on their condition wake and recompute
				// their interval, while a worker busy inside its pass keeps the lock and gets no
				// signal.
				aThread.notifyNewJob();
			}
		}

	}
	

	/**
	 * 设置工作任务的回调
	 * 
	 * @param act
	 *            工作任务
	 */
	public void setJobEntry(IActionInterface act) {
		mAction = act;
	}

	/**
	 * 设置默认的参数
	 * 
	 * @param param
	 *            参数
	 */
	public void setDefaultParam(Map<String, Object> param) {
		mDefaultParam = param;
	}

	/**
	 * 设置时间间隔
	 * 
	 * @param sec
	 *            时间
	 */
	public void setTimeInterval(int sec) {
		mTimeInterval = sec;
		// 未设置后台时间间隔时，默认为前台的60倍
		if (mTimeIntervalBackground == 0) {
			// Example: setTimeInterval(5) with no background value gives 300 seconds. Once the
			// background value is non-zero, later calls leave it unchanged.
			mTimeIntervalBackground = sec * 60;
		}
	}

	/**
	 * 设置后台的时间间隔
	 * 
	 * @param sec
	 *            时间间隔
	 */
	public void setTimeIntervalBackground(int sec) {
		mTimeIntervalBackground = sec;
	}
	

	/**
	 * 设置需要联网开关
	 * 
	 * @param flag
	 *            已经定义好的标志位
	 */
	public void setNeedNetwork(boolean flag) {
		mNeedNetWork = flag;
	}

	/**
	 * 设置SDCard的读写控制
	 * 
	 * @param flag
	 *            已经定义好的标志位
	 */
	public void setSdCard(boolean flag) {
		mNeedSdCard = flag;
	}

	/**
	 * 关闭工作
	 */
	public void shutdown() {
		// The completion callback runs on the caller's thread with a null argument, before the
		// flag is set.
		if (mCompletionAction != null) {
			mCompletionAction.doAction(null);
		}
		mShutDown = true;
		this.notifyNewJob();
		WorkerThread controller = getInstance();
		controller.removeThread(name);
	}

	/**
	 * 判断是否关闭
	 * 
	 * @return 是否被关闭，true表示的是关闭状态
	 */
	public boolean isShutDown() {
		return mShutDown;
	}

	/**
	 * 暂停工作
	 */
	public void pauseJob() {
		mPause = true;
		this.notifyNewJob();
	}

	/**
	 * 恢复工作
	 */
	public void resumeJob() {
		mPause = false;
		this.notifyNewJob();
	}

	/**
	 * 线程运行的主体方法，所有需要运行的逻辑方法均放在这个方法的下面去
	 */
	@Override
	public void run() {
		while (!mShutDown) {
			boolean tobeContinue = false;
			// The lock is held for the whole pass, including every action, and only await releases
			// it. Signals from notifyNewJob therefore reach the loop only while it waits.
			mSyncLock.lock();
			if (mNeedNetWork && !SdkEnvironment.isNetworkAvailable()) {
				Logger.i(this.getClass(), "network not available, wait ");
				tobeContinue = true;
			}

			if (mNeedSdCard && !SdkEnvironment.isSdcardExist()) {
				Logger.i(this.getClass(), "sdcard not available, wait ");
				tobeContinue = true;
			}

			if (mPause) {
				tobeContinue = true;
			}

			if (!tobeContinue) {
				Map<String, Object> param = getPendingJob();
				if (param == null) {
					// With an empty queue the default map is used, which makes the worker poll: it
					// runs once per wait even when no jobs are submitted.
					param = mDefaultParam;
				}
				Object lastResult = null;
				while (param != null) {
					// mAction must be set with setJobEntry before any job or default map reaches
					// this point.
					lastResult = mAction.doAction(param);
					if (mPause) {
						break;
					}
					param = getPendingJob();
				}
				// Quits only after a run whose last action returned non-null; shutdown runs the
				// completion callback.
				if (mQuitOnFinished && lastResult != null) {
					Logger.d(this.getClass(), "quitOnFinished");
					this.shutdown();
					return;
				}
			}

			int sec = 0;
			if (mTimeIntervalBackground == 0) {
				mTimeIntervalBackground = mTimeInterval * 60;
			}
			// A locked screen or another app on top selects the background interval.
			if (!SdkEnvironment.isAppOnForeground()) {
				sec = mTimeIntervalBackground;
			} else {
				sec = mTimeInterval;
			}

			try {
				if (sec == 0) {
					// An interval of zero waits until a signal arrives. An interrupt is logged,
					// and the loop goes round again.
					mWaitJob.await();
				} else {
					mWaitJob.await(sec, TimeUnit.SECONDS);
				}
			} catch (InterruptedException e) {
				Logger.i(this.getClass(), "InterruptedException");
			}

			mSyncLock.unlock();
		}
	}

	/**
	 * 发送新任务的消息到工作线程当中
	 */
	public void notifyNewJob() {
		try {
			// Waits at most 50 microseconds for the lock; if the worker is holding it, the signal
			// is dropped.
			if (mSyncLock.tryLock(50, TimeUnit.MICROSECONDS)) {
				try {
					Logger.i(this.getClass(), "notify");
					mWaitJob.signal();
				} catch (Exception e) {
					Logger.i(this.getClass(), "InterruptedException");
				} finally {
					Logger.i(this.getClass(), "notifyMsg unlock");
					mSyncLock.unlock();
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取得准备执行任务数据
	 * 
	 * @return 需要执行的数据
	 */
	public Map<String, Object> getPendingJob() {
		Map<String, Object> job = null;
		// Waiting jobs move over only once the pending list is empty, which keeps submission
		// order. If the job lock is busy, they stay where they are for a later call.
		if (mPenddingJob.size() == 0) {
			try {
				if (mJobLock.tryLock(50, TimeUnit.MICROSECONDS)) {
					try {
						mPenddingJob.addAll(mWaitingJob);
						mWaitingJob.clear();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						mJobLock.unlock();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (mPenddingJob.size() != 0) {
			job = mPenddingJob.firstElement();
			if (job != null) {
				try {
					mPenddingJob.remove(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return job;
	}

	/**
	 * 将任务数据，把对象封装成Map，调用默认的方法
	 * 
	 * @param obj
	 *            要处理的对象
	 */
	public void notifyNewJob(Object obj) {

		// The object is queued under the key "param".
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("param", obj);
		notifyNewJob(param);
	}

	/**
	 * 提交需要处理的映射表对象
	 * 
	 * @param param
	 *            映射表对象
	 */
	public void notifyNewJob(Map<String, Object> param) {

		try {
			// Waits for the job lock, so the job is always queued.
			mJobLock.lock();
			try {
				mWaitingJob.add(param);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mJobLock.unlock();
			}
			// Blocks until the worker reaches await and releases the lock, so a submitter waits
			// while the worker runs its actions.
			mSyncLock.lockInterruptibly();
			try {
				Logger.i(this.getClass(), "notify");
				mWaitJob.signal();
			} catch (Exception e) {
				Logger.i(this.getClass(), "InterruptedException");
			} finally {
				Logger.i(this.getClass(), "notifyMsg unlock");
				mSyncLock.unlock();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开始运行
	 */
	public void startThread() {
		// A thread that has already finished is also not alive. Starting it again throws, and the
		// exception is printed, not rethrown.
		if (!this.isAlive()) {
			Logger.i(this.getClass(), "worker thread start");
			try {
				this.start();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Logger.i(this.getClass(), "worker thread already start");
		}

	}

	public boolean isQuitOnFinished() {
		return mQuitOnFinished;
	}

	public void setQuitOnFinished(boolean quitOnFinished) {
		this.mQuitOnFinished = quitOnFinished;
	}

	public IActionInterface getCompleteAction() {
		return mCompletionAction;
	}

	/**
	 * 当action完成后的回调
	 * 
	 * @param completeAction
	 *            当完成的回调;
	 */
	public void setCompleteAction(IActionInterface completeAction) {
		this.mCompletionAction = completeAction;
	}

}
