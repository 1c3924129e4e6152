/*
 * Records which questions of a book have been cached from online in the ONLINE_CATALOGUE table,
 * and counts them per book. insert looks for an existing book and question row before adding one,
 * so each pair is stored once. getReadCount counts a book's rows.
 */
package com.nd.k12.app.pocketlearning.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.k12.app.pocketlearning.sqlite.PocketLearningSqliteHelper;

public class OnlineQuestionCacheDAO {

	/**
	 * ID is an INTEGER PRIMARY KEY, so SQLite assigns it when insert leaves it out.
	 */
	public static final String DDL_CREATE = "CREATE TABLE IF NOT EXISTS ONLINE_CATALOGUE (ID integer ,QUESTION_ID int,BOOK_ID int,SAVE_PATH varchar(128),PRIMARY KEY (ID));";
	
	private static OnlineQuestionCacheDAO mInstance = null;
	private PocketLearningSqliteHelper mHelper;
	private Context mContext;
	private SQLiteDatabase mSqlite;
	
	private OnlineQuestionCacheDAO(Context context) {
		mContext = context;
		mHelper = PocketLearningSqliteHelper.getHelper(context);
	}
	
	public static OnlineQuestionCacheDAO getInstancee(Context context) {
		if (mInstance == null) {
			mInstance = new OnlineQuestionCacheDAO(context);
		}
		return mInstance;
	}
	
	public void insert(String bookId, String questionId, String path) {
		String sql = "SELECT COUNT(1) FROM ONLINE_CATALOGUE WHERE BOOK_ID=? AND QUESTION_ID=?";
		mSqlite = mHelper.getReadableDatabase();
		Cursor cursor = mSqlite.rawQuery(sql, new String[] {bookId, questionId});
		boolean bln = cursor.moveToFirst();
		if (bln) {
			int ret = cursor.getInt(0);
			// A row is inserted only when the count is zero, so a repeated call for the same pair
			// keeps the first SAVE_PATH.
			if (ret == 0) {
				sql = "INSERT INTO ONLINE_CATALOGUE(QUESTION_ID,BOOK_ID,SAVE_PATH) VALUES(?,?,?)";
				mSqlite.execSQL(sql, new String[] {questionId, bookId, path});
			}
		}
		cursor.close();
	}
	
	public int getReadCount(String bookId) {
		String sql = "SELECT COUNT(1) FROM ONLINE_CATALOGUE WHERE BOOK_ID=?";
		mSqlite = mHelper.getReadableDatabase();
		Cursor cursor = mSqlite.rawQuery(sql, new String[] {bookId});
		boolean bln = cursor.moveToFirst();
		// Stays 0 if the count query returns no row.
		int ret = 0;
		if (bln) {
			ret = cursor.getInt(0);
		}
		cursor.close();
		return ret;
	}
}
