/*
 * Persists download tasks in the SQLite table download_task, through the shared
 * PocketLearningSqliteHelper. The package-level methods insert, update, delete and load tasks with
 * bound arguments, turning rows back into DownloadTask objects through ResourceBean(Cursor).
 * Database errors are printed and swallowed, so callers get an empty list or no change instead of
 * an exception.
 */
package com.nd.k12.app.pocketlearning.download.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.k12.app.pocketlearning.sqlite.PocketLearningSqliteHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskProvider
{
    public static final String TABLE = "download_task";

	
	/**
	 * The primary key is (ID, TYPE), so inserting a second task with the same id and type fails,
	 * and excuteSQL swallows that error.
	 */
	public static String DDL_CREATE = "CREATE TABLE IF NOT EXISTS download_task(" 
		 + "ID int , " 
		 + "TYPE int,"
		 + "NAME varchar(64),"
		 + "SIZE integer,"
		 + "PATH varchar(128),"
		 + "DOWN_URL varchar(128)," 
		 + "ICON_URL varchar(128),"
		 + "VERSION int , " 
		 + "START_TIME varchar(12),"
		 + "END_TIME varchar(12),"
		 + "PRIMARY KEY(ID,TYPE)" + ");";

	static List<DownloadTask> loadRunningTasks(Context ctx)
	{
		// A task with no END_TIME counts as running, newest first. The "yyyy-MM-dd HH:mm:ss" text
		// sorts in time order, and SQLite does not truncate it to 12 characters.
		String sql = "select * from "+TABLE+" where END_TIME is null order by START_TIME  desc";

		return loadTask(ctx, sql, false);
	}

	static void insertTask(Context ctx,DownloadTask task)
	{
		String sql = "insert into "+TABLE+" ( ID,TYPE,NAME,SIZE,PATH,DOWN_URL,ICON_URL,VERSION,START_TIME) values(?,?,?,?,?,?,?,?,?)";

		ResourceBean bean = task.bean;

		// Order must match the column list above. size is bound as text.
		Object[] bindArgs = {bean.id,bean.res_type,bean.name,task.size+"",task.path,bean.downloadUrl,bean.icon_url,
				bean.version,getTimeStr()};

		excuteSQL(ctx, sql, bindArgs);
	}

	static void updateTaskSizeAndPath(Context ctx,DownloadTask task)
	{
		// Matches on ID, NAME and TYPE, which is narrower than the table's (ID, TYPE) key.
		String sql = "update "+TABLE+" set SIZE=?, PATH =?  where ID = ? and NAME = ? and TYPE = ?";

		Object[] bindArgs = {task.size+"",task.path,task.bean.id,task.bean.name,task.bean.res_type};

		excuteSQL(ctx, sql, bindArgs);
	}

	static void deleteTask(Context ctx,DownloadTask task)
	{
		String sql = "delete from "+TABLE+" where ID = ? and NAME = ? and TYPE = ?";

		Object[] bindArgs = {task.bean.id,task.bean.name,task.bean.res_type};

		excuteSQL(ctx, sql, bindArgs);
	}

	/**
	 * With isFinished true, each loaded task is marked finished at 100%. loadRunningTasks passes
	 * false, so its tasks keep DownloadTask's defaults.
	 */
	private static List<DownloadTask> loadTask(Context ctx,String sql,boolean isFinished)
	{			
		List<DownloadTask> list = new ArrayList<DownloadTask>();
		Cursor c = null;
		try 
		{
			PocketLearningSqliteHelper databaseHelper = PocketLearningSqliteHelper.getHelper(ctx);
			// 获得可写的数据库
			SQLiteDatabase db = databaseHelper.getWritableDatabase();
			c = db.rawQuery(sql, null);
			if (c.moveToFirst()) 
			{
				do
				{
					DownloadTask task = new DownloadTask();
					// Only the bean is filled from the row. The row's SIZE and PATH reach the
					// bean, not task.size or task.path.
					task.bean = new ResourceBean(c);
					if(isFinished)
					{
						task.state = DownloadTask.STATE_FINISHED;
						task.percent = 100;
					}
					list.add(task);
				} while (c.moveToNext());
			}
			c.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		return list;
	}

	private static void excuteSQL(Context ctx,String sql,Object[] bindArgs)
	{
		try 
		{
			PocketLearningSqliteHelper databaseHelper = PocketLearningSqliteHelper.getHelper(ctx);
			// 获得可写的数据库
			SQLiteDatabase db = databaseHelper.getWritableDatabase();

			// Statements with no arguments go to execSQL(String).
			if(bindArgs != null)
			{
				db.execSQL(sql, bindArgs);
			}else
			{
				db.execSQL(sql);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
	}

	public static String getTimeStr()
	{
		// A new formatter on each call, so no SimpleDateFormat instance is shared between threads.
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return s.format(new Date());
	}
}
