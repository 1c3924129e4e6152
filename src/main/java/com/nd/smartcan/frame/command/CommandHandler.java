/*
 * Dispatches commands in one of two ways. A RetrieveDataCommand is configured and executed
 * directly on the calling thread. Any other Command is wrapped in a SafeAsyncTask whose call runs
 * execute, and whose success or exception is forwarded to a CommandCallback. Exceptions on the
 * direct path are only printed.
 */
package com.nd.smartcan.frame.command;

import com.nd.smartcan.frame.util.SafeAsyncTask;

import java.util.Map;
import java.util.concurrent.Executor;

/*****************
 * Command 执行器
 * 
 */
public class CommandHandler {

    /**
     * 执行CRD数据云端加载命令
     */
    public static <L> void postCommand(RetrieveDataCommand<L> command, L listener, Map<String,Object> param,boolean forceRetriveFromServer){
       
        // Listener, force flag and params must be set before execute, since execute reads them
        // from the command's fields.
        try {
            command.setForceRetrieve(forceRetriveFromServer);
            command.setDataRetrieveListener(listener);
            command.setParam(param);
            command.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
     
    /**
     * 执行实时的命令，可以包含网络请求等其它不是默认的执行器获取的命令
     * @param command
     * @param callback
     */
    public static  <T> void postCommand(final Command<T> command,final CommandCallback<T> callback){
    	
        SafeAsyncTask<T> androidExecutor = new SafeAsyncTask<T>() {

            @Override
            public T call() throws Exception {

                return command.execute();
            }
            
            @Override
            protected void onSuccess(T t) throws Exception {

                super.onSuccess(t);
                callback.onSuccess(t);
            };
            
            @Override
            protected void onException(Exception e)
                    throws RuntimeException {

                super.onException(e);
                callback.onFail(e);
            }
        };
        
        // This branch runs synchronously and never touches callback, so results reach the caller
        // only through the command's own listener.
        if (command instanceof RetrieveDataCommand){
              try {
                ((RetrieveDataCommand<T>)command).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            // With a null executor, the task is started without setting one.
            Executor executor = command.getExecutor();
            if (executor != null)
                androidExecutor.executor(executor);
            androidExecutor.execute();
        }
    }
}
