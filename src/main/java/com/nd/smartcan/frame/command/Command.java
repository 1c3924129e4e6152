/*
 * Task producing a T, paired with the Executor it should run on.
 */
package com.nd.smartcan.frame.command;

import java.util.concurrent.Executor;

public interface Command<T>{
    
    T execute() throws Exception;
    Executor getExecutor();
}
