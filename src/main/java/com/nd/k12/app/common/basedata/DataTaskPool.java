/*
 * Runs queued data tasks one after another on a background thread and reports through EventBus.
 * Before each task runs it posts a progress event with the task's name. Once every initially
 * queued task succeeds it posts a success event; on the first failure it posts an error event. The
 * pool registers itself as a receiver in its constructor and forwards those events to the
 * OnDataActionListener. It unregisters after success or error, so a pool reports one outcome.
 */
package com.nd.k12.app.common.basedata;

import android.content.Context;
import android.util.Log;

import com.nd.android.commons.bus.EventBus;
import com.nd.android.commons.bus.ann.ReceiveEvents;
import com.nd.k12.app.common.util.StringUtil;
import com.nd.k12.app.pocketlearning.enums.PocketErrorCode;
import com.nd.pad.common.base.event.CallbackEvent;
import com.nd.pad.common.net.APIRequestException;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 数据处理存放工具，包含可执行的多种数据处理<br>
 *
 */
public class DataTaskPool {
    /** 操作成功的事件名称 */
    public static final String EVENT_DATA_ACTION_SUCCESS = "eDataActionSuccess";
    /** 操作失败的事件名称 */
    public static final String EVENT_DATA_ACTION_ERROR = "eDataActionError";
    /** 操作正在执行的事件名称 */
    public static final String EVENT_DATA_ACTION_PROGRESS = "eDataActionProgress";
    public static final String TAG = "DataTaskManager";
    /**
     * Queue of pending tasks. Successful ones are removed from the head, so after a failure the
     * failed task and those after it remain.
     */
    ArrayList<DataAction<?>> mTasks = new ArrayList<DataAction<?>>(10);
    Context mContext;
    OnDataActionListener mListener;
    private Thread mThread;
    /**
     * Set by execute and cleared when the worker ends, so execute cannot start a second worker
     * while one is running.
     */
    private boolean running;
    
    public DataTaskPool(Context context) {
    	this(context, null);
    }

    public DataTaskPool(Context context, OnDataActionListener listener) {
        mContext = context;
        mListener = listener;
        EventBus.registerAnnotatedReceiver(this);
    }
    
    public void unregisterAnnotatedReceiver() {
    	EventBus.unregisterAnnotatedReceiver(this);
    }

    public void addTask(DataAction<?> task) {
        mTasks.add(task);
    }

    public void addTask(List<DataAction<?>> tasks) {
        mTasks.addAll(tasks);
    }

    public synchronized void execute() {
    	if (running) {
			Log.w(TAG, "Thread is running, not allowed to open the thread");
		} else {
			mThread = new Thread(new DataRunnable());
			running = true;
			mThread.start();
		}
    }
    
    class DataRunnable implements Runnable {

		@Override
		public void run() {
			Log.d(TAG, "data preloading execute.");
			boolean mark = true;
			try {
				// The count is read once: with three tasks, pos reaches 3 after the third success
				// and the success event is posted, and tasks added later stay queued. With an
				// empty queue, get(0) throws and the catch posts an error event.
				int size = mTasks.size();
				int pos = 0;
				Log.d(TAG, "data preloading running = " + running);
				while (mark && running) {
					DataAction<?> task = mTasks.get(0);
					EventBus.postEvent(EVENT_DATA_ACTION_PROGRESS, new CallbackEvent<String>(task.getActionName()));
					task.execute();
					boolean isSuccess = task.isSuccess();
					if (isSuccess) {
						mTasks.remove(0);
						pos++;
						if (pos >= size) {
							mark = false;
							EventBus.postEvent(EVENT_DATA_ACTION_SUCCESS);
						}
					} else {
						// A task that returns without success and without throwing stops the run
						// with an error event carrying the generic text.
						EventBus.postEvent(EVENT_DATA_ACTION_ERROR, new CallbackEvent<String>("系统异常"));
						return ;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Starts from the exception text; an APIRequestException whose code maps to a
				// known PocketErrorCode uses that code's message instead.
				String message = e != null ? e.getMessage() : "系统异常";
				if (e instanceof APIRequestException) {
					APIRequestException ane = (APIRequestException) e;
					PocketErrorCode errorCode = PocketErrorCode.getErrorCode(ane.getCode());
					if (errorCode != PocketErrorCode.NONE_CODE) {
						message = errorCode.message;
					}
				}
				
				// Null or empty text falls back to the generic error string.
				message = StringUtil.isNullOrEmpty(message) ? "系统异常" : message;
				EventBus.postEvent(EVENT_DATA_ACTION_ERROR, new CallbackEvent<String>(message));
			} finally {
				// Cleared on every exit, including the early return on failure, so execute can run
				// the queue again.
				running = false;
			}
		}
    	
    }
    
    @SuppressWarnings("unused")
	@ReceiveEvents(name = {EVENT_DATA_ACTION_SUCCESS})
    public void onSuccess() {
    	Log.d(TAG, "onSuccess.");
		if (mListener != null) {
			mListener.onSuccess();
		}
		// Unregisters after notifying, so this pool stops receiving events.
		unregisterAnnotatedReceiver();
    }
    
    @SuppressWarnings("unused")
	@ReceiveEvents(name = {EVENT_DATA_ACTION_ERROR})
    public void onError(CallbackEvent<String> event) {
    	Log.d(TAG, "onError message = " + event.getData());
		if (mListener != null) {
			mListener.onError(event.getData());
		}
		unregisterAnnotatedReceiver();
    }
    
    @SuppressWarnings("unused")
	@ReceiveEvents(name = {EVENT_DATA_ACTION_PROGRESS})
    public void onProgress(CallbackEvent<String> event) {
    	Log.d(TAG, "onProgress progress = " + event.getData());
		// Progress does not unregister, since more events follow.
		if (mListener != null) {
			mListener.onProgress(event.getData());
		}
    }
    

    public interface OnDataActionListener {
        void onSuccess();
        void onError(String message);
        void onProgress(String progress);
    }

    /**
     * 设置OnDataActionListener
     * @param listener 数据加载时操作成功与失败的回调接口
     */
    public void setOnDataActionListener(OnDataActionListener listener) {
        mListener = listener;
    }
}
