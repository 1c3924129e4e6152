/*
 * In-memory task queue backed by a LinkedBlockingQueue that can be written to and reloaded from
 * disk with ObjToDiskUtils; loop runs each task on the calling thread and drops those that finish.
 */
package com.up91.common.android.postq;

import com.up91.common.android.io.ObjToDiskUtils;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

public class PostQueue<T extends Task>{

	private LinkedBlockingQueue<T> mQueue = new LinkedBlockingQueue<T>();

    public static final String POST_QUEUE = "PostQueue";
    public static final String QUEUE_KEY = "QUEUE_KEY";

    @Deprecated
    private static PostQueue sInstance;
    @Deprecated
	public static synchronized PostQueue getInstance() {
        if (sInstance == null) {
            // The shared instance is loaded once from the "PostQueue"/"QUEUE_KEY" file, or starts
            // empty when retain reads nothing.
            sInstance = PostQueue.<Task>retain(POST_QUEUE, QUEUE_KEY);
        }
        return sInstance;
	}

	public boolean post(T task) {
		// A task already present by equals is not added again, and post returns false.
		return (!mQueue.contains(task)) && mQueue.add(task);
	}
	
	/**
	 * 查看任务，不删除
	 */
	public T peek() {
		return mQueue.peek();
	}
	
	public void remove(T task) {
		mQueue.remove(task);
	}
	
	public void clear() {
		mQueue.clear();
	}
	
	public int size() {
		return mQueue.size();
	}
	
	public void loop() {
		Iterator<T> iterator = mQueue.iterator();
		while(iterator.hasNext()) {
			T t = iterator.next();
			// Null entries and tasks whose doTask returns true are removed; failed ones stay in
			// place for the next loop.
			if (t == null || t.doTask()){
                iterator.remove();
            }
		}
	}

    public void save(String path, String qName) {
        ObjToDiskUtils.writeToFile(mQueue, path, qName);
    }

    public static <T extends Task> PostQueue<T> retain(String path, String qName) {
        LinkedBlockingQueue<T> q = ObjToDiskUtils.readFromFile(LinkedBlockingQueue.class, path, qName);
        PostQueue<T> postQ = new PostQueue<T>();
        if (q != null) {
            postQ.mQueue = q;
        }
        return postQ;
    }
}
