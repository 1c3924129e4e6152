/*
 * Eagerly created singleton that opens the SQLite database file downloaded for the current catalog
 * code.
 */
package com.up91.pocket.common.db;

import android.database.sqlite.SQLiteDatabase;

import com.up91.pocket.common.localserver.DBQueryByCatalog;

public class DatabaseDaoHelper {
    private static DatabaseDaoHelper ourInstance = new DatabaseDaoHelper();

    public static DatabaseDaoHelper getInstance() {
        return ourInstance;
    }

    private DatabaseDaoHelper() {
    }

    @Deprecated
    public SQLiteDatabase getDatabase(String ignored) {
        return getDatabase();
    }

    /**
     * Each call opens a new read-write connection that the caller must close; the deprecated
     * overload ignores its argument.
     */
    public SQLiteDatabase getDatabase() {
        return SQLiteDatabase.openDatabase(
                DBQueryByCatalog.Instance.queryDBPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }
}
