/*
 * Ties an activity or fragment to the event bus and command handler: onStart registers the
 * target's annotated receivers and onStop unregisters them, so the calls follow the page
 * lifecycle; the postCommand overloads forward straight to CommandHandler.
 */
package com.nd.smartcan.frame.view;

import com.nd.android.commons.bus.EventBus;
import com.nd.smartcan.frame.command.Command;
import com.nd.smartcan.frame.command.CommandCallback;
import com.nd.smartcan.frame.command.CommandHandler;
import com.nd.smartcan.frame.command.RetrieveDataCommand;

import java.util.Map;

/**
 * PageDelegate for activity and fragment.
 * <p> 放入activity或者fragment中进行回调命令操作
 *
 */
public class PageDelegate {
    /**
     * The page whose annotated receiver methods are registered, held for the delegate's lifetime.
     */
    private Object target;

    public PageDelegate(Object target) {
        this.target = target;
    }

    public void onStart() {
        EventBus.registerAnnotatedReceiver(target);
    }

    public void onStop() {
        EventBus.unregisterAnnotatedReceiver(target);
    }

    /**
     * start a command
     * @param command
     * @param listener
     */
    public <T> void postCommand(Command<T> command, CommandCallback<T> listener) {
        CommandHandler.postCommand(command, listener);
    }

    public <T> void postCommand(RetrieveDataCommand<T> command, T t, Map<String, Object> param, boolean forceToServer) {
        CommandHandler.postCommand(command, t, param, forceToServer);
    }
}
