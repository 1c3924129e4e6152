package com.up91.pocket.downloader.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.up91.pocket.downloader.DownloadInfo;
import com.up91.pocket.downloader.PartInfo;

/**
 * 数据库DAO Object 操作s
 * 
 * @ClassName: ThreadsDao
 * 
 * 
 */
public class ThreadsDao
{

	/**
	 * thread_info
	 */
	public static final String TABLE_NAME = "thread_info";
	/**
	 * Byte offsets and counts are stored as text and parsed back with Long.parseLong, so they must
	 * stay decimal strings.
	 */
	public static final String TABLE_CREATE = "create table " + TABLE_NAME
			+ "(" + "_id integer primary key autoincrement, "
			+ "first_byte text not null, last_byte text not null, "
			+ "downloaded text not null, paused text not null, "
			+ "download_code text not null, thread_id int not null, "
			+ "FOREIGN KEY(download_code) REFERENCES download_info(code)" + ");";

	/**
	 * Values of database.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String KEY_FIRST_BYTE = "first_byte";
	public static final String KEY_LAST_BYTE = "last_byte";
	public static final String KEY_DOWNLOADED = "downloaded";

	public static final String KEY_PAUSED = "paused";
	public static final String KEY_DOWNLOAD_CODE = "download_code";
	public static final String KEY_THREAD_ID = "thread_id";

	/**
	 * loadPartsFromDB reads by index into this array, where 1 to 3 are byte fields, 4 is paused
	 * and 6 is thread_id.
	 */
	private static final String[] columns = new String[] { KEY_ROWID,
			KEY_FIRST_BYTE, KEY_LAST_BYTE, KEY_DOWNLOADED, KEY_PAUSED,
			KEY_DOWNLOAD_CODE, KEY_THREAD_ID };

	public static void populateValues(ContentValues values, PartInfo part, DownloadInfo info)
	{
		values.put(ThreadsDao.KEY_DOWNLOADED,
				String.valueOf(part.getDownloaded()));
		values.put(ThreadsDao.KEY_FIRST_BYTE,
				String.valueOf(part.getFirstByte()));
		values.put(ThreadsDao.KEY_LAST_BYTE,
				String.valueOf(part.getLastByte()));
		// Stored as "true" or "false" so Boolean.parseBoolean can read it back.
		values.put(ThreadsDao.KEY_PAUSED, String.valueOf(part.isPaused()));
		values.put(ThreadsDao.KEY_DOWNLOAD_CODE, info.getCode());
		values.put(ThreadsDao.KEY_THREAD_ID, part.getThread_id());
	}

	/**
	 * Create a new download request using the download information. If the
	 * download is successfully created return the new rowId for that download,
	 * otherwise return a -1 to indicate failure.
	 * 
	 * @param info
	 * @param part
	 * @param db
	 * @return
	 */
	public static long insertPart(DownloadInfo info, PartInfo part, SQLiteDatabase db)
	{
		ContentValues initialValues = new ContentValues();
		populateValues(initialValues, part, info);
		long rowId = db.insert(TABLE_NAME, null, initialValues);
		part.setRowId(rowId);
		return rowId;
	}

	/**
	 * Delete all parts of the download with the given code
	 * 
	 * @param code
	 *            code of download whose parts are deleted
	 * @return true if no row was deleted, false otherwise
	 */
	public static boolean deleteDownload(String code, SQLiteDatabase db)
	{
		// As in DownloadsDao, true means no part row matched.
		return db.delete(TABLE_NAME, KEY_DOWNLOAD_CODE + "=?",
				new String[] { String.valueOf(code) }) == 0;
	}

	/**
	 * 
	 * 根据PartInfo插入或更新数据库
	 * 
	 * @param part
	 * @param info
	 */
	public static boolean updateOrInsertPart(PartInfo part, DownloadInfo info, SQLiteDatabase db)
	{
		Cursor parts = fetchAllParts(info.getCode(), db);
		int count = parts.getCount();
		parts.close();
		// While fewer rows exist than the info has parts, each call inserts a new row. Once the
		// count is reached, it updates the row keyed by download code and thread id.
		if (count < info.getParts().length)
		{
			insertPart(info, part, db);
		}
		else
		{
			ContentValues initialValues = new ContentValues();
			populateValues(initialValues, part, info);
			// The selection code comes from the part, while the count above used the info's code,
			// so the two must agree.
			return db.update(TABLE_NAME, initialValues, KEY_DOWNLOAD_CODE
					+ "=? and "
					+ KEY_THREAD_ID + "=" + part.getThread_id(),
					new String[] { String.valueOf(part.getDownloadedCode()) }) > 0;
		}
		return true;
	}

	/**
	 * 
	 * 根据下载代码获取所有的线程的游标
	 * 
	 * @param code
	 * @return
	 */
	private static Cursor fetchAllParts(String code, SQLiteDatabase db)
	{
		// No ORDER BY is given, so rows come back in whatever order SQLite yields.
		return db.query(TABLE_NAME, columns,
				KEY_DOWNLOAD_CODE + "=?", new String[] { String.valueOf(code) },
				null, null, null);
	}

	/**
	 * 
	 * 从数据库读出所有下载线程信息
	 * 
	 * @param code
	 * @param db
	 * @return
	 */
	public static PartInfo[] loadPartsFromDB(String code, SQLiteDatabase db, int threadNum)
	{
		Cursor c = fetchAllParts(code, db);
		// Any mismatch between the stored row count and threadNum returns null rather than a
		// partial array.
		if (c.getCount() >= 1 && c.getCount() == threadNum)
		{
			PartInfo[] thread = new PartInfo[c.getCount()];
			c.moveToFirst();
			for (int i = 0; i < thread.length; i++)
			{
				long pRowId = c.getLong(0);
				long firstByte = Long.parseLong(c.getString(1));
				long lastByte = Long.parseLong(c.getString(2));
				long downLoaded = Long.parseLong(c.getString(3));
				boolean paused = Boolean.parseBoolean(c.getString(4));
				int threadId = c.getInt(6);
				// A part counts as done once downloaded exceeds lastByte minus firstByte. For
				// example, with bytes 0 to 99, 100 downloaded gives 100 > 99.
				thread[i] = new PartInfo(pRowId, firstByte, lastByte, downLoaded,
						paused, downLoaded > (lastByte - firstByte), code,
						threadId);
				c.moveToNext();
			}
			c.close();
			return thread;
		}
		else
		{
			c.close();
			return null;
		}
	}
}
