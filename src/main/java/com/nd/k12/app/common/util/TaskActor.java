/*
 * Runs submitted Runnables on one shared pool of five threads created at class load; extra tasks
 * wait queued.
 */
package com.nd.k12.app.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskActor {
    
    private static ExecutorService pool = null;
    
    static {
        if(pool == null) {
            pool = Executors.newFixedThreadPool(5);
        }
    }
    
    
    public static void excuteTask(Runnable runnable) {
        pool.submit(runnable);
    }
}
