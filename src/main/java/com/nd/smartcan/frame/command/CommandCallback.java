package com.nd.smartcan.frame.command;

/**
 * Result of a command posted through CommandHandler, delivered on the main thread.
 */
public interface CommandCallback<T> {

    void onSuccess(T result);

    void onFail(Exception e);
}
