/*
 * Base for data-loading commands. Callers set the listener, parameters and force flag, and execute
 * hands them to the subclass's retrieveData. That method delivers results through the listener,
 * not through a return value.
 */
package com.nd.smartcan.frame.command;

import com.nd.utilities.logger.Logger;

import java.util.Map;
import java.util.concurrent.Executor;

public abstract class RetrieveDataCommand<L> implements Command<Void> {

    protected L mListener;
    protected boolean mForceRetrieve = false;

    protected Map<String, Object> mParam;

    public void setDataRetrieveListener(L listener) {

        mListener = listener;
    }

    public void setForceRetrieve(boolean flag) {

        mForceRetrieve = flag;
    }

    public void setParam(Map<String, Object> param) {

        this.mParam = param;
    }

    abstract public void retrieveData(L listener, Map<String, Object> param, boolean forceRetrieve);

    //final 让子类不可修改
    public final Void execute() throws Exception {

        // A null listener is only logged; retrieveData is still called with it.
        if (mListener == null)
            Logger.e(this.getClass(), "Retrieve listener is null");

        RetrieveDataCommand.this.retrieveData(mListener, mParam, mForceRetrieve);
        return null;
    }
    
    public void post(L listener, Map<String, Object> param, boolean forceRetriveFromServer) {

        // Runs synchronously: CommandHandler stores the three values and calls execute on this
        // thread.
        CommandHandler.postCommand(this, listener, param, forceRetriveFromServer);
    }
    
    public void nextPage(L listener){
        
        // The default only logs an error.
        Logger.e(this.getClass(), "no implement for nextPage, please check!");
    }
    public Executor getExecutor() {

        return null;
    }
    
}
