/*
 * Keeps every DownLoadTask in a list keyed by task id and runs them on a fixed pool of three
 * threads. Tasks are submitted only while in STATE_FREE: checkThreads() moves each FREE task to
 * WAITE and executes it, so a task is never queued twice. Pause and resume just change task
 * states: PAUSE makes a running loop exit, and resume sets PAUSE or ERROR tasks back to FREE
 * before calling checkThreads() again. Tasks stay in the list after finishing.
 */
package com.nd.k12.app.pocketlearning.download.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownLoadThreadManager {

    private final String TAG = "DownLoadThreadManager.java";
    private final int MAX_THREAD_COUNT = 3;
    /**
     * Copy-on-write list, so the unsynchronized loops iterate a snapshot while tasks are added.
     */
    private List<DownLoadTask> mWorkQueue;
    private ThreadPoolExecutor mThreadPoolExecutor;

    /**
     * Changes how many downloads run at once; queued tasks wait in the executor until a thread is
     * free.
     */
    public void setCorePoolSize(int corePoolSize) {
        mThreadPoolExecutor.setCorePoolSize(corePoolSize);

    }
    public int getCorePoolSize() {
        return mThreadPoolExecutor.getCorePoolSize();
    }
    public DownLoadThreadManager() {
        mWorkQueue = new CopyOnWriteArrayList<DownLoadTask>();
        // Three core and three maximum threads with an unbounded queue, so extra tasks wait in
        // order rather than starting new threads.
        mThreadPoolExecutor = new ThreadPoolExecutor(MAX_THREAD_COUNT,
                MAX_THREAD_COUNT,
                0L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    private void checkThreads() {
        synchronized (mWorkQueue) {
            for (DownLoadTask tempTask : mWorkQueue) {
                if (tempTask.getState()==DownLoadTask.STATE_FREE) {
                    // Marking WAITE before execute keeps the next checkThreads() call from
                    // submitting the same task again.
                    tempTask.setState(DownLoadTask.STATE_WAITE);
                    mThreadPoolExecutor.execute(tempTask);
                }
            }
        }
    }

    public int getTaskCount() {
        return mWorkQueue.size();
    }

    /**
     * A task whose id is already listed is never added twice. If the listed one is in ERROR, it is
     * reset to FREE so checkThreads() runs it again; the new object is then ignored.
     */
    public void addTask(DownLoadTask newTask) {
        boolean inTask = false;
        for (DownLoadTask tempTask : mWorkQueue) {
            if (tempTask.getTaskID() == newTask.getTaskID()) {
                inTask = true;
                if (tempTask.getState()==DownLoadTask.STATE_ERROR) {
                    tempTask.setState(DownLoadTask.STATE_FREE);
                }
            }
        }
        if (!inTask) {
            synchronized (mWorkQueue) {
                mWorkQueue.add(newTask);
                mWorkQueue.notifyAll();
            }
        }
        checkThreads();
    }

    public DownLoadTask getTask(int id) {
        if (mWorkQueue != null) {
            for (DownLoadTask tempTask : mWorkQueue) {
                if (tempTask.getTaskID() == id) {
                    return tempTask;
                }
            }
        }
        return null;
    }

    /**
     * The running task notices PAUSE at its next loop test, stops, and keeps its open streams.
     */
    public synchronized boolean notityPauseTask(int id) {
        if (mWorkQueue != null) {
            for (DownLoadTask tempTask : mWorkQueue) {
                if (tempTask.getTaskID() == id) {
                    tempTask.setState(DownLoadTask.STATE_PAUSE);
                    checkThreads();
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized void notityPauseAllTask() {
        if (mWorkQueue != null) {
            for (DownLoadTask tempTask : mWorkQueue) {
                tempTask.setState(DownLoadTask.STATE_PAUSE);
            }
            checkThreads();
        }
    }

    /**
     * Only PAUSE or ERROR tasks become FREE again; a RUNNING, WAITE or FINISH task with that id is
     * left as is, yet the method still returns true.
     */
    public synchronized boolean notityResumeTask(int id) {
        boolean resume = false;
        if (mWorkQueue != null) {
            for (DownLoadTask tempTask : mWorkQueue) {
                if (tempTask.getTaskID() == id) {
                    if (tempTask.getState() == DownLoadTask.STATE_PAUSE
                            || tempTask.getState() == DownLoadTask.STATE_ERROR) {
                        tempTask.setState(DownLoadTask.STATE_FREE);
                    }
                    checkThreads();
                    resume = true;
                    break;
                }
            }
        }
        return resume;
    }

    public synchronized void notityResumeAllTask() {
        if (mWorkQueue != null) {
            for (DownLoadTask tempTask : mWorkQueue) {
                if (tempTask.getState() == DownLoadTask.STATE_PAUSE
                        || tempTask.getState() == DownLoadTask.STATE_ERROR) {
                    tempTask.setState(DownLoadTask.STATE_FREE);
                }
            }
        }
        checkThreads();
    }

    /**
     * On loss of connectivity, paused tasks drop their streams, so a later resume reopens the
     * connection from the saved file length.
     */
    public void connectivityChange(boolean connect) {
        if (connect == false) {
            for (DownLoadTask tempTask : mWorkQueue) {
                if (tempTask.getState() == DownLoadTask.STATE_PAUSE) {
                    tempTask.freeDownloadTask();
                }
            }
        }
    }
}
