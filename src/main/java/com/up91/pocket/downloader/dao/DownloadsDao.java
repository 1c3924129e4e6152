package com.up91.pocket.downloader.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.up91.pocket.downloader.DownloadInfo;
import com.up91.pocket.downloader.DownloadInfo.DownloadState;

public class DownloadsDao
{
	/**
	 * Database creation sql statement
	 */
	public static final String TABLE_NAME = "download_info";
	/**
	 * The code column is the lookup key for every query here but has no unique constraint, so
	 * duplicates are possible at the schema level.
	 */
	public static final String TABLE_CREATE = "create table " + TABLE_NAME
			+ "(" + "_id integer primary key autoincrement, "
			+ "code text not null, url text not null, "
			+ "path text not null, updated text not null, "
			+ "elapsed_time text not null, downloaded text,total text,threads int,state int);";

	/**
	 * Values of database.
	 */
	public static final String KEY_FILE_PATH = "path";
	public static final String KEY_CODE = "code";
	public static final String KEY_ROWID = "_id";
	public static final String KEY_URL = "url";
	public static final String KEY_UPDATED = "updated";
	public static final String KEY_ELAPSED_TIME = "elapsed_time";
	public static final String KEY_DOWNLOADED = "downloaded";
	public static final String KEY_TOTAL = "total";
	public static final String KEY_THREADS = "threads";
	public static final String KEY_STATE = "state";

	/**
	 * Reads in this class fetch columns by index into this array, so reordering it changes what
	 * getDownloadedDb reads.
	 */
	private static final String[] columns = new String[] { KEY_ROWID, KEY_CODE,
			KEY_URL, KEY_FILE_PATH, KEY_UPDATED, KEY_ELAPSED_TIME,
			KEY_DOWNLOADED, KEY_TOTAL, KEY_THREADS, KEY_STATE };

	public static void populateValues(ContentValues values, DownloadInfo info)
	{
		values.put(KEY_URL, info.getUrl());
		values.put(KEY_CODE, info.getCode());
		values.put(KEY_FILE_PATH, info.getFilePath());
		values.put(KEY_UPDATED, info.getUpdated());
		values.put(KEY_ELAPSED_TIME, info.getElapsedTime());
		values.put(KEY_DOWNLOADED, info.getDownloaded());
		values.put(KEY_TOTAL, info.getTotal());
		values.put(KEY_THREADS, info.getThreadsNum());
		values.put(KEY_STATE, info.getState().toInt());
	}

	/**
	 * Create a new downloadInfo request using the downloadInfo information. If
	 * the downloadInfo is successfully created return the new rowId for that
	 * downloadInfo, otherwise return a -1 to indicate failure.
	 * 
	 * @param info
	 * @param db
	 * @return
	 */
	public static long insertDownload(DownloadInfo info, SQLiteDatabase db)
	{
		ContentValues initialValues = new ContentValues();
		populateValues(initialValues, info);
		// A failed insert returns -1, and that -1 is still stored as the info's row id.
		long rowId = db.insert(TABLE_NAME, null, initialValues);
		info.setRowId(rowId);
		return rowId;
	}

	/**
	 * Delete the download with the given code
	 * 
	 * @param code
	 *            code of download to delete
	 * @return true if no row was deleted, false otherwise
	 */
	public static boolean deleteDownload(String code, SQLiteDatabase db)
	{
		// The result is inverted: true means nothing matched the code.
		return db.delete(TABLE_NAME, KEY_CODE + "=?",
				new String[] { String.valueOf(code) }) == 0;
	}

	/**
	 * Return a Cursor, moved to its first row, over the download with the
	 * given code
	 * 
	 * @return Cursor over the matching download
	 */
	public static Cursor fetchDownload(String code, SQLiteDatabase db)
			throws SQLException
	{

		Cursor cursor = db.query(true, TABLE_NAME, columns, KEY_CODE + "=?",
				new String[] { String.valueOf(code) }, null, null, null, null);
		// When nothing matches, moveToFirst fails and the cursor stays empty, so callers must
		// check getCount before reading.
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * 
	 * 根据DownloadInfo来更新数据库表，有的话更新，没有的话插入
	 * 
	 * @param info
	 * @return
	 */
	public static boolean updateOrInsertDownload(DownloadInfo info,
			SQLiteDatabase db)
	{
		Cursor cursor = fetchDownload(info.getCode(), db);
		if (cursor.getCount() < 1)
		{
			insertDownload(info, db);
			cursor.close();
		}
		else
		{
			cursor.close();
			ContentValues initialValues = new ContentValues();
			populateValues(initialValues, info);
			// The update matches on the stored row id, not on code, so info must already carry the
			// row id of the existing row or nothing is updated and false is returned.
			return db.update(TABLE_NAME, initialValues, KEY_ROWID + "="
					+ info.getRowId(), null) > 0;
		}
		return true;
	}

	/**
	 * 
	 * 判断数据库中是否已经下载成功
	 * 
	 * @param code
	 * @return
	 */
	public static String getDownloadedDb(String code, SQLiteDatabase db)
	{
		Cursor cursor = fetchDownload(code, db);
		if (cursor.getCount() < 1)
		{
			cursor.close();
			return null;
		}
		else
		{
			// Index 3 in columns is the file path column, so the value returned is the stored
			// path.
			String url = cursor.getString(3);
			String mDownly = cursor.getString(6);
			String mTotaly = cursor.getString(7);
			// These parse the stored text columns, so a null or non-numeric value throws
			// NumberFormatException.
			long downloaded = Long.parseLong(mDownly);
			long total = Long.parseLong(mTotaly);
			int state = cursor.getInt(9);
			cursor.close();
			if (DownloadState.FINISHED != DownloadState.fromInt(state))
			{
				return null;
			}
			else
			{
				if (downloaded == total && null != url)
				{
					return url;
				}
				else
				{
					// A row marked finished whose byte counts disagree is purged along with its
					// thread rows, so the next check reports it as not downloaded.
					ThreadsDao.deleteDownload(code, db);
					deleteDownload(code, db);
					return null;
				}
			}
		}
	}
}
