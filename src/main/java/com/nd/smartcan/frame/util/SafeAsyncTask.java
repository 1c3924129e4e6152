package com.nd.smartcan.frame.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs call() on an executor and hands its result to onSuccess, or its exception to onException,
 * on the main thread. An exception thrown by onSuccess also goes to onException.
 */
public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {

    /**
     * The shared pool creates threads as needed and reuses idle ones, so many tasks can run at
     * once.
     */
    protected static final Executor DEFAULT_EXECUTOR = Executors.newCachedThreadPool();

    protected Executor executor = DEFAULT_EXECUTOR;

    protected Handler handler;

    public SafeAsyncTask<ResultT> executor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public void execute() {
        // Created lazily on the main looper, so a subclass can set its own handler before execute.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // call() runs on the executor thread; only the result is posted to the
                    // handler's thread.
                    final ResultT result = call();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // An exception from onSuccess is routed to onException on the same
                            // thread.
                            try {
                                onSuccess(result);
                            } catch (Exception e) {
                                onException(e);
                            }
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onException(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Main thread, after call() returned.
     */
    protected void onSuccess(ResultT t) throws Exception {
    }

    /**
     * Main thread, after call() (or onSuccess) threw.
     */
    protected void onException(Exception e) throws RuntimeException {
        e.printStackTrace();
    }
}
