/*
 * Placeholder command: execute returns null and no executor is given, so if posted it runs as a
 * SafeAsyncTask with no executor set.
 */
package com.nd.smartcan.frame.command;

import java.util.concurrent.Executor;

/***********************
 * 导航业务命令
 *
 */
public class NaviCommand implements Command<Void> {

    @Override
    public Void execute() {

        return null;
    }

    @Override
    public Executor getExecutor() {

        return null;
    }
}
