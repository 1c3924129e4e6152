package com.nd.k12.app.common.basedata;

/**
 * Description 基础数据处理的接口<br>
 *
 */
public interface DataAction<T> {
    /**
     * 
     * @return 返回执行后的数据
     */
    T getData();
    
    /**
     * 执行保存数据操作
     * @param data 要保存的数据
     */
    void saveData(T data);

    /**
     * 执行预处理
     */
    void execute();
    
    /**
     * 获取预处理的状态
     */
    TaskStatus getStatus();
    
    void setStatus(TaskStatus status);
    
    /**
     * 预处理任务是否成功
     */
    boolean isSuccess();
    
    /**
     * Posted as the progress text while this task runs.
     */
    String getActionName();
    
    String getMessage();
}
