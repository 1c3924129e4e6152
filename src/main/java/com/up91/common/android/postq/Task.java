package com.up91.common.android.postq;

import java.io.Serializable;

/**
 * 本地的请求
 * <br/>
 * 因为我的请求都需要依赖服务器，而手机的网络一直都还不稳定，所以需要将所有的网络请求存在本地进行处理，然保证请求不会由于中途网络的断开而导致丢失。
 * <br/>
 * 当决定需要使用本地网络请求时，就继承该类，并实现 {@link #doTask()} 方法，完成具体的网络请求操作
 *
 */
public abstract class Task<Param> implements Serializable {
	
	/**
	 * Subclasses are serialized to disk, so changing this id makes previously saved tasks
	 * unreadable.
	 */
	private static final long serialVersionUID = 7995886701605625436L;
	
	/**
	 * Returns null unless a subclass overrides it.
	 */
	public Param getParam(){
        return null;
    }
	/**
	 * 具体的任务执行的操作，返回是否成功
	 * <br/>
	 * 之所以返回boolean，是因为在某些情况下需要首先检查网络状态，如果在断网或者服务器挂掉的情况下，就直接放弃请求
	 * 等待下一次的请求即可
	 * <br/>
	 * 例如 {@link RequestTask}
	 * @return 任务是否完成
	 */
	public abstract boolean doTask();
}
