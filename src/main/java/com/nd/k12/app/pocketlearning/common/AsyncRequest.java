/*
 * Runs one background load through three callbacks: loadData on a worker thread, and loadBefore
 * and loadAfter through the handler. run() posts a BEFORE message, calls loadData, then posts
 * AFTER with its result, so loadBefore is queued ahead of loadAfter. Both UI callbacks run on the
 * thread whose Looper the handler was bound to at construction.
 */
package com.nd.k12.app.pocketlearning.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 异步操作（通知ui显示loading，调用网络加载数据，得到数据 ，通知UI显示数据)
 * 
 */
public class AsyncRequest implements Runnable {

	private boolean finish = false;

	public interface RequestCallBack<T> {
		public void loadBefore();

		public T loadData();

		public void loadAfter(T result);
	}
	/**
	 * Built with no Looper argument, so it binds to the constructing thread's Looper. Construct
	 * this object on the UI thread if the callbacks must run there.
	 */
	final RequestUIHandler handler;
	private Context context;
	private RequestCallBack requestCallBack;
	private Thread thread;
	public AsyncRequest(Context context,  RequestCallBack requestCallBack) {
		this.context = context;
		this.requestCallBack = requestCallBack;
		thread = new Thread(this);
		handler = new RequestUIHandler();// 通知UI更新界面的ui
	}

	private static final int BEFORE = 2;
	private static final int AFTER = 3;

	/**
	 * Starts the single Thread made in the constructor, so a second call throws
	 * IllegalThreadStateException. reStart() avoids that by making a new Thread each time.
	 */
	public void request() {
		thread.start();
	}

	public void reStart() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		if (requestCallBack != null) {
			Message msg = handler.obtainMessage();
			msg.what = BEFORE;
			handler.sendMessage(msg);
			msg = handler.obtainMessage();
			msg.obj = requestCallBack.loadData();
			msg.what = AFTER;
			handler.sendMessage(msg);
		}
	}

	public final class RequestUIHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case BEFORE:
				// 显示loading界面
				requestCallBack.loadBefore();
				break;
			case AFTER:
				// 结束后操作
				requestCallBack.loadAfter(msg.obj);
				break;
			default:
				break;
			}
		}

	}

}
