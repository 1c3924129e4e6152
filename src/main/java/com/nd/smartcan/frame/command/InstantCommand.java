/*
 * Base for quick commands that post themselves through CommandHandler onto a thread pool shared by
 * every InstantCommand.
 */
package com.nd.smartcan.frame.command;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**************************
 * 主要用于立即显示的命令，
 * 比如实时写数据库，查数据库，读取application等请求显示速度非常快，因为
 * 会堵塞任务线程的命令
 * 
 */
public abstract class InstantCommand<T> implements Command<T> {

    private static final int DEFAULT_POOL_SIZE = 3;
    /**
     * Static, so all instances share three threads; a fourth concurrent command waits in the
     * pool's queue.
     */
    protected static final Executor DEFAULT_EXECUTOR = Executors.newFixedThreadPool(DEFAULT_POOL_SIZE);

    public Executor getExecutor() {

        return DEFAULT_EXECUTOR;
    }

    /**
     * 异步执行实时的命令
     * 
     * @param callback
     */
    public void post(CommandCallback<T> callback) {

        CommandHandler.postCommand(this, callback);
    }
}
