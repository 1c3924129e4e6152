/*
 * Abstract ORMLite base DAO built on the shared helper's connection source. It also keeps that
 * helper's SQLite database and the entity's table name, so subclasses can run raw SQL and
 * transactions.
 */
package com.nd.k12.app.pocketlearning.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.BaseDaoImpl;

import java.sql.SQLException;

/**
 * pocketlearning Dao类.
 */
public abstract class PocketlearningDaoImpl<T, ID> extends BaseDaoImpl<T, ID> {

    protected SQLiteDatabase db;
    protected String TAG = getClass().getName();
    protected String mTableName;

    public PocketlearningDaoImpl(Context context, Class<T> dataClass) throws SQLException {
        super(PocketLearningSqliteHelper.getHelper(context).getConnectionSource(), dataClass);

        // Both this handle and the connection source come from the same single helper instance.
        db = PocketLearningSqliteHelper.getHelper(context).getReadableDatabase();
        
        mTableName = getTableInfo().getTableName();
    }

    public SQLiteDatabase getSqliteDatabase() {
        return db;
    }

    public boolean deleteAll() throws SQLException {
        // A null where clause deletes every row; an already empty table gives count 0 and so
        // false.
        int count = db.delete(mTableName, null, null);
        return count>0;
    }

}
