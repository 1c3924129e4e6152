/*
 * Opens the local database at version 2, builds its schema from an asset script when the database
 * is first created, and recreates two tables on upgrade.
 */
package com.up91.pocket.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.up91.common.android.helper.L;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "591HighSchool.db";
    private static final int DATABASE_VERSION = 2;
    private static final String SQL_SCRIPT_NAME = "create.sql";
    private Context mContext;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Read sql script
        String sql = "";
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(mContext.getAssets().open(SQL_SCRIPT_NAME), "UTF-8"));
            String aLine;
            // Lines are joined with no separator until one contains a semicolon, and then the
            // gathered text runs as one statement. Every statement must therefore end on such a
            // line, and any text after the last semicolon never runs.
            while ((aLine = br.readLine()) != null) {
                sql += aLine;
                if (aLine.contains(";")) {
                    db.execSQL(sql);
                    sql = "";
                }
            }
        } catch (IOException e) {
            // A read error is only logged, and any statements that ran before it stay in place.
            L.e(DatabaseHelper.class, e.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    L.e(DatabaseHelper.class, e.getMessage());
                }
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An old version of 2 changes nothing. Any other old version, for example 1, drops
        // user_course and user_question_recent and rebuilds them from the script.
        switch (oldVersion) {
            case 2:

                break;

            default:
                db.execSQL("DROP TABLE IF EXISTS user_course");
                db.execSQL("DROP TABLE IF EXISTS user_question_recent");
                onCreate(db);
                break;
        }
    }
}
