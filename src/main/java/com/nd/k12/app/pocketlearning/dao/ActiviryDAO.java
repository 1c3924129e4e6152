/*
 * Stores and reads ActivityEn rows in the Activity table of the shared PocketLearningSqliteHelper
 * database, through one lazily created instance. insert stamps each row with the current time in
 * seconds. getList reads every column back, getListNoContent reads only ActivityId, Title and
 * IconUrl, and deleteAll empties the table. Each method fetches its own database handle into the
 * shared mSqlite field, so no open call is needed first. Exceptions inside the try blocks are
 * printed and swallowed: insert then returns -1, and the readers return whatever rows were
 * collected before the failure.
 */
package com.nd.k12.app.pocketlearning.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.k12.app.pocketlearning.api.response.ActivityEn;
import com.nd.k12.app.pocketlearning.sqlite.PocketLearningSqliteHelper;

import java.util.ArrayList;
import java.util.List;

public class ActiviryDAO {
	private static ActiviryDAO mInstance = null;
	private SQLiteDatabase mSqlite;
	private PocketLearningSqliteHelper mHelper;

	private ActiviryDAO(Context context) {
		mHelper = PocketLearningSqliteHelper.getHelper(context);
	}

	/**
	 * Creates the instance on the first call only; later calls return the same object and ignore
	 * their context argument.
	 */
	public static ActiviryDAO getInstancee(Context context) {

		if (mInstance == null) {
			mInstance = new ActiviryDAO(context);
		}
		return mInstance;
	}

	public long insert(ActivityEn en) {
		long id = -1;
		try {
			// Seconds since the epoch, stored as text: 1700000000123 ms becomes "1700000000".
			long time=System.currentTimeMillis()/1000;
			mSqlite = mHelper.getWritableDatabase();
			ContentValues tagvalues = new ContentValues();

			tagvalues.put("ActivityId", en.ActivityId);
			tagvalues.put("IconUrl", en.IconUrl);
			tagvalues.put("Title", en.Title);
			tagvalues.put("Content",en.Content);
			tagvalues.put("Content", en.Content);
			tagvalues.put("timstamp", time+"");
			// SQLiteDatabase.insert returns the new row id, or -1 when the row could not be
			// inserted, which is then returned as is.
			id = mSqlite.insert("Activity", null, tagvalues);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
	public List<ActivityEn> getList(){
		List<ActivityEn> listEn = new ArrayList<ActivityEn>();
		mSqlite = mHelper.getReadableDatabase();
		Cursor cur = null;
		try {
			String query = "select ActivityId,Title,Content,IconUrl,timstamp from Activity";
			cur = mSqlite.rawQuery(query,new String[]{});
			while (cur.moveToNext()) {
				ActivityEn en = new ActivityEn();
				en.ActivityId = cur.getInt(0);
				en.Title = cur.getString(1);
				en.Content = cur.getString(2);
				en.IconUrl = cur.getString(3);
				// timstamp was written as a numeric string, and getLong reads it back as a number
				// of seconds.
				en.timstamp = cur.getLong(4);
				listEn.add(en);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return listEn;
	}
	public List<ActivityEn> getListNoContent(){
		List<ActivityEn> listEn = new ArrayList<ActivityEn>();
		mSqlite = mHelper.getReadableDatabase();
		Cursor cur = null;
		try {
			// Content and timstamp are left unset on these entries, so callers of this list must
			// not rely on them.
			String query = "select ActivityId,Title,IconUrl from Activity";
			cur = mSqlite.rawQuery(query,new String[]{});
			while (cur.moveToNext()) {
				ActivityEn en = new ActivityEn();
				en.ActivityId = cur.getInt(0);
				en.Title = cur.getString(1);
				en.IconUrl = cur.getString(2);
				listEn.add(en);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return listEn;
	}
	public void deleteAll(){
		try {
			mSqlite = mHelper.getReadableDatabase();
			String query = "delete from  Activity ";
			mSqlite.execSQL(query, new Object[]{});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
