package com.nd.k12.app.pocketlearning.sqlite;

import java.sql.SQLException;
import java.util.List;

/**
 * 增量更新数据库.
 */
public interface IncrementalDao<T, ID> {

    /**
     * 获取当前的版本号.
     * @throws SQLException
     */
    public int getVersion() throws SQLException;

    /**
     * 增量更新.
     * @param list 数据列表.
     * @param deleteFirst 先删除.
     * @throws SQLException
     */
    public boolean incrementalUpdate(List<T> list,boolean deleteFirst) throws SQLException;

    /**
     * 预处理数据.
     * @param list 数据列表.
     * @throws SQLException
     */
    boolean preloading(List<T> list) throws SQLException;

}
