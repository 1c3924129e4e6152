/*
 * SQLite helper for download bookkeeping: download_info holds one row per download, keyed by code,
 * and thread_info holds each worker thread's byte range and progress, linked back through
 * download_code. Sizes and counters are stored as text columns.
 */
package com.up91.pocket.downloader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDatabaseHelper extends SQLiteOpenHelper {	
	
	private static final String DATABASE_NAME = "download_data.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on databases created with a lower
	 * version.
	 */
	private static final int DATABASE_VERSION = 2;
	
	DownloadDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(
				"create table download_info(" +
						"_id integer primary key autoincrement, " +
						"code text not null, " +
						"url text not null, " +
						"path text not null, " +
						"updated text not null, " +
						"elapsed_time text not null, " +
						"downloaded text," +
						"total text," +
						"threads int," +
						"state int" +
				");");
		// SQLite enforces this foreign key only when foreign_keys is switched on for the
		// connection, which this helper does not do.
		db.execSQL(
				"create table thread_info(" +
						"_id integer primary key autoincrement, " +
						"first_byte text not null, " +
						"last_byte text not null, " +
						"downloaded text not null, " +
						"paused text not null, " +
						"download_code text not null, " +
						"thread_id int not null, " +
						"FOREIGN KEY(download_code) REFERENCES download_info(code)" +
						");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade drops both tables and rebuilds them empty, so saved download and thread
		// progress is lost.
		db.execSQL("DROP TABLE IF EXISTS download_info");
		db.execSQL("DROP TABLE IF EXISTS thread_info");
		onCreate(db);
	}

}
