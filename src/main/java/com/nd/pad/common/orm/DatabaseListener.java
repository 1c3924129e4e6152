/*
 * Callback contract reporting a database upgrade's success or failure, plus two negative flag
 * constants marking special failure cases.
 */
package com.nd.pad.common.orm;

/**
 * 数据库操作监听器
 */
public interface DatabaseListener {
	/**
     * 在没有旧表的情况下使用
     */
    public static final int FLAG_NONE_OLD_TABLE = -2;

    /**
     * 在建立临时数据表出错的情况下使用
     */
    public static final int FLAG_CREATE_TEMPTABLE_FAILED = -1;

    public abstract void onUpgradeSuccess(int newVersion);

    public abstract void onUpgradeFailed(int toOldVersion);
}
