/*
 * Base for request commands; the null executor makes CommandHandler start them as a SafeAsyncTask
 * without setting one, with results sent to the callback.
 */
package com.nd.smartcan.frame.command;

import java.util.concurrent.Executor;

/***************************
 * 请求事务的交互命令
 * 
 */
public abstract class RequestCommand<T> implements Command<T> {

    public Executor getExecutor() {

        return null;
    }

    /**
     * 异步执行网络命令
     * 
     * @param callback
     */
    public void post(CommandCallback<T> callback) {

        CommandHandler.postCommand(this, callback);
    }
}
