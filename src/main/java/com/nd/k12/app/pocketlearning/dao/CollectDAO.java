/*
 * Stores and reads favourite questions in the COLLECT_INFO table through a SQLite helper, using
 * one shared instance handed out by getInstancee. insert calls exist first, so a book and question
 * pair is written only once per user. The reads and the three-argument delete also match rows
 * whose Uid is 0, so those rows count for every user. getCollectBooks returns the favourites of
 * one book, newest first by DTIME.
 */
package com.nd.k12.app.pocketlearning.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.k12.app.pocketlearning.api.response.CollectInfo;
import com.nd.k12.app.pocketlearning.sqlite.PocketLearningSqliteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏题目
 */
public class CollectDAO {

	/**
	 * Each method gets a readable or writable database from this helper on every call and stores
	 * it in mSqlite, so no handle is kept between calls.
	 */
	private PocketLearningSqliteHelper mHelper;
	
	private SQLiteDatabase mSqlite;
	
	private static CollectDAO mInstance = null;
	
	private CollectDAO(Context context) {
		mHelper = PocketLearningSqliteHelper.getHelper(context);
	}
	
	/**
	 * The first call's context builds the instance; later calls return that instance and ignore
	 * their argument.
	 */
	public static CollectDAO getInstancee(Context context) {
		if (mInstance == null) {
			mInstance = new CollectDAO(context);
		}
		return mInstance;
	}
	
	/**插入收藏
	 * @param bookid
	 * @param questionid
	 * @param label
	 * @param path
	 * @param type
	 * @param timestamp 收藏时间
	 * @param uid
	 */
	@SuppressLint("SimpleDateFormat")
	public void insert(String bookid, String questionid, String label, String path, int type, long timestamp, Long uid) {
		//题目是否已经收藏
		boolean isExist = exist(bookid, questionid, uid);
		// exist also matches Uid 0 rows, so a question already saved under Uid 0 is not inserted
		// again for a specific user.
		if (!isExist) {
			String sql = "INSERT INTO COLLECT_INFO(BOOK_ID,QUESTION_ID,LABEL,PATH,TYPE,DTIME,Uid) VALUES(?,?,?,?,?,?,?)";
			mSqlite = mHelper.getWritableDatabase();
			// The argument order must follow the column list: type fills TYPE and timestamp fills
			// DTIME.
			mSqlite.execSQL(sql, new String[] {bookid, questionid, label, path, String.valueOf(type), String.valueOf(timestamp), String.valueOf(uid)});
		}
	}
	
	/**删除收藏
	 * @param bookid
	 * @param questionid
	 * @param uid
	 */
	public void delete(String bookid, String questionid, Long uid) {
		// Removes the user's row and any Uid 0 row for the same question, the same rows that exist
		// treats as collected.
		String sql = "DELETE FROM  COLLECT_INFO WHERE BOOK_ID=? AND QUESTION_ID=? and (uid=? or uid=0)";
		mSqlite = mHelper.getWritableDatabase();
		mSqlite.execSQL(sql, new String[] {bookid, questionid, String.valueOf(uid)});
	}
	
	public void delete(String bookid, Long uid) {
		// Unlike the three-argument delete, this clears only rows with exactly this uid, so the
		// book's Uid 0 rows remain.
		String sql = "DELETE FROM  COLLECT_INFO WHERE BOOK_ID=? and uid=? ";
		mSqlite = mHelper.getWritableDatabase();
		mSqlite.execSQL(sql, new String[] {bookid, String.valueOf(uid)});
	}
	
	/**查询收藏题目
	 * @param bookid
	 * @param uid
	 * @return
	 */
	public List<CollectInfo> getCollectBooks(String bookid, Long uid) {
		String sql = "select BOOK_ID,QUESTION_ID,LABEL,PATH,TYPE,Uid from COLLECT_INFO WHERE BOOK_ID=? and (uid=? or uid=0) order by DTIME desc";
		mSqlite = mHelper.getReadableDatabase();
		Cursor cursor = mSqlite.rawQuery(sql, new String[] {bookid, String.valueOf(uid)});
		// moveToFirst returns false on an empty result, so the loop is skipped and an empty list
		// is returned.
		boolean bln = cursor.moveToFirst();
		List<CollectInfo> collectInfos = new ArrayList<CollectInfo>();
		while (bln) {
			CollectInfo info = new CollectInfo();
			info.setBook_id(cursor.getString(0));
			info.setQuestion_id(cursor.getString(1));
			info.setLabel(cursor.getString(2));
			info.setPath(cursor.getString(3));
			// Index 5 is Uid in the select list; indexes 0 to 3 are BOOK_ID, QUESTION_ID, LABEL
			// and PATH.
			info.setUid(cursor.getLong(5));
			collectInfos.add(info);
			bln = cursor.moveToNext();
		}
		cursor.close();
		return collectInfos;
	}
	
	/**题目是否已经收藏
	 * @param bookid
	 * @param questionid
	 * @param uid
	 * @return true 存在
	 */
	public synchronized boolean exist(String bookid, String questionid, Long uid) {
		String sql = "select BOOK_ID,QUESTION_ID,LABEL,PATH,TYPE from COLLECT_INFO where BOOK_ID=? and QUESTION_ID=? and (Uid=? or Uid=0)";
		mSqlite = mHelper.getReadableDatabase();
		Cursor cursor = mSqlite.rawQuery(sql, new String[] {bookid, questionid, String.valueOf(uid)});
		// This is true when at least one matching row exists, and the cursor is closed before the
		// method returns.
		boolean bln = cursor.moveToFirst();
		cursor.close();
		return bln;
	}
}
