/*
 * Abstract base DAO that writes a list of entities to its table inside one SQLite transaction,
 * optionally clearing the table first. It also reads the newest last_modified value as a version
 * number. When the table is empty at the start, or has just been cleared, rows are inserted with
 * create; otherwise createOrUpdate merges them by id. A failing row aborts the batch and rolls
 * everything back. preloading is the clear-then-load form.
 */
package com.nd.k12.app.pocketlearning.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * <p>
 * 支持增量更新的数据库基础类.<br/>
 * 对应 {@link IncrementalDao 接口类}<br/>
 * </P>
 */
public abstract class IncrementalImleDao<T, ID> extends PocketlearningDaoImpl<T, ID> implements
        IncrementalDao<T, ID> {

    public IncrementalImleDao(Context context, Class<T> dataClass) throws SQLException {
        super(context, dataClass);
    }

    @Override
    public boolean incrementalUpdate(List<T> list,boolean deleteFirst) throws SQLiteException {

        boolean isOk = true;

        // A null list returns false without opening a transaction; an empty list commits nothing
        // and returns true.
        if (list == null) {
            return false;
        }
        // 增量更新在事务中进行
        SQLiteDatabase db = getSqliteDatabase();
        try {

            db.beginTransaction();

            // 批量处理
            boolean hasData = false;

            // The row count picks insert or upsert: with deleteFirst=true and 5 existing rows the
            // table is cleared, the count becomes 0, and plain create is used; with
            // deleteFirst=false and 5 rows each item goes through createOrUpdate.
            long knowledgedt = countOf();
            if (deleteFirst && knowledgedt > 0) {
                isOk = deleteAll();
                if (isOk == false) {
                    Log.e(TAG, "incrementalUpdate delete error.");
                    throw new SQLiteException(TAG + " incrementalUpdate delete error.");
                }
                knowledgedt = 0;
            }
            
            if (knowledgedt > 0) {
                hasData = true;
            }

            for (int i = 0, size = list.size(); i < size; i++) {
                T obj = list.get(i);
                if (hasData == false) {
                    // A result of zero or less changed rows counts as failure and rolls back the
                    // whole batch.
                    if (create(obj) <= 0) {
                        // 创建数据失败
                        throw new SQLiteException(TAG + " Create data error.");
                    }
                }
                else {
                    Dao.CreateOrUpdateStatus status = createOrUpdate(obj);
                    if (status.getNumLinesChanged() <= 0) {
                        // 创建数据失败
                        throw new SQLiteException(TAG + "CreateOrUpdate data error.");
                    }
                }
            }

            // Reached only when every row succeeded; without this call, endTransaction rolls back.
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            // Every exception, including ORMLite's SQLException, is rethrown as SQLiteException
            // carrying the original message and that exception's cause.
            throw new SQLiteException(e.getMessage(), e.getCause());
        }
        finally {
            db.endTransaction();
        }
        // Every path that does not throw, apart from a null list, returns true.
        return true;
    }

    @Override
    public boolean preloading(List<T> list) throws SQLException {
        return incrementalUpdate(list,true);
    }

    public int getVersion() throws SQLException {
        int version = 0;
        Cursor cursor = null;

        try {

            // An empty table yields no row, so version stays 0.
            cursor = db.rawQuery(
                    "select " + "last_modified" + " from " + mTableName
                            + " order by last_modified desc limit 1", new String[] {});

            // 至多返回一行
            if (cursor.getCount() == 1) {
                // 获取游标的第一行
                cursor.moveToNext();
                version = cursor.getInt(cursor.getColumnIndex("last_modified"));
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return version;
    }

}
