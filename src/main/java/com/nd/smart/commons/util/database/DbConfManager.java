/*
 * Loads a JSON schema description from a stream and hands it to a DbDict bound to the given
 * database. Building the manager creates that DbDict on the caller's thread, which also creates
 * the bookkeeping tables. updateDB then reads and applies the description on a new background
 * thread and returns at once, with no signal when it finishes.
 */
package com.nd.smart.commons.util.database;

import android.database.sqlite.SQLiteDatabase;

import com.nd.utilities.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DbConfManager{

    private static final int READ_BUFFER = 1024;

    private DbDict mDict;

    public DbConfManager(SQLiteDatabase db) {
        mDict = new DbDict(db);
    }

    public static DbConfManager newInstance(SQLiteDatabase db) {
        return new DbConfManager(db);
    }

    /**
     * Reads the stream to its end in 1 KB chunks, closes it and decodes the bytes as UTF-8; a read
     * error returns null instead.
     */
    private String readFile(InputStream file) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] b = new byte[READ_BUFFER];
        int n;
        try {
            while ((n = file.read(b, 0, b.length)) != -1) {
                output.write(b, 0, n);
            }
            file.close();
            return new String(output.toByteArray(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void updateTable(String db_json) {
        mDict.updateTableDict(db_json);
    }

    public void updateDB(final InputStream file) {
        // A null stream is rejected on the caller's thread, before any background thread starts.
        if (file == null) {
            throw new NullPointerException();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String db_json = readFile(file);
                if (db_json != null) {
                    Logger.i(getClass(), "解析出来的数据表结果" + db_json);
                    updateTable(db_json);
                } else {
                    Logger.e(getClass(), "movie table init failed!!!");
                }
            }
        }).start();

    }

}
