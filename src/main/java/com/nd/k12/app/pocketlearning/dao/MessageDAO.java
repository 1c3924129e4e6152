/*
 * Keeps a local MESSAGE table of message id and type pairs that serves as a read marker. insert
 * records a pair, hasReadbyId reports whether a pair is present, getAllId lists the ids of one
 * type and delete removes rows by id. Each method catches exceptions, prints them and returns a
 * fallback value instead of throwing.
 */
package com.nd.k12.app.pocketlearning.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.k12.app.pocketlearning.sqlite.PocketLearningSqliteHelper;

public class MessageDAO {

	private PocketLearningSqliteHelper mHelper;
	
	private SQLiteDatabase mSqlite;
	
	public static final int TYPE_SYSTEM = 1;
	
	private static MessageDAO mInstance = null;
	
	private MessageDAO(Context context) {
		mHelper = PocketLearningSqliteHelper.getHelper(context);
	}
	
	public static MessageDAO getInstancee(Context context) {
		if (mInstance == null) {
			mInstance = new MessageDAO(context);
		}
		return mInstance;
	}
	
	/**
	 * Joins the ids with commas and leaves a trailing comma, so ids 5 and 9 give "5,9,". No rows
	 * give an empty string, and an exception before the last step gives null.
	 */
	public String getAllId(int tpye){
		String strMessageId = null;
		try{
			mSqlite = mHelper.getWritableDatabase();
			String whereClause = "MESSAGE_TYPE =?  ";
			String[] whereArgs = {String.valueOf(tpye)};
			String[] columns = {"MESSAGE_ID"};
			Cursor cursor = mSqlite.query("MESSAGE", columns, whereClause, whereArgs, null, null, null);
			StringBuffer strBuff = new StringBuffer();
			// getCount guards the do-while loop, which would otherwise read a row from an empty
			// cursor.
			if(cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				do {
					int messageId = cursor.getInt(cursor.getColumnIndex("MESSAGE_ID"));
					strBuff.append(messageId).append(",");
				} while (cursor.moveToNext());
			}
			cursor.close();
			strMessageId = strBuff.toString();	
		}catch (Exception e) {
			if(mSqlite != null)
			{

			}

			e.printStackTrace();
		}
		return strMessageId;
	}
	
	public boolean hasReadbyId(int messageId,int tpye){
		boolean hasRead = false;
		try{
			mSqlite = mHelper.getWritableDatabase();
			String whereClause = "MESSAGE_ID =? and MESSAGE_TYPE =? ";
			String[] whereArgs = {String.valueOf(messageId),String.valueOf(tpye)};
			String[] columns = {"MESSAGE_ID"};
			Cursor cursor = mSqlite.query("MESSAGE", columns, whereClause, whereArgs, null, null, null);
			// A message counts as read when a row with both this id and this type exists.
			if(cursor != null && cursor.getCount() > 0)
			{
				hasRead = true;
			}
			cursor.close();
		}catch (Exception e) {
			if(mSqlite != null)
			{

			}
			e.printStackTrace();
		}
		return hasRead;
	}
	
	
	/**
	 * Returns the new row id, or -1 when the insert throws; SQLiteDatabase.insert also returns -1
	 * when it fails.
	 */
	public long insert(int messageId,int tpye){
		long result;
		try {
			mSqlite = mHelper.getWritableDatabase();
			ContentValues cvalues = new ContentValues();
			cvalues.put("MESSAGE_ID", messageId);
			cvalues.put("MESSAGE_TYPE", tpye);
			result = mSqlite.insert("MESSAGE", null, cvalues);
		} catch (Exception e) {
			if (mSqlite != null) {

			}
			result = -1;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Matches on MESSAGE_ID only, so rows of every type with that id are removed. Returns the
	 * number of removed rows, or -1 on an exception.
	 */
	public synchronized int delete(int messageId){
		int result;
		try {
			mSqlite = mHelper.getWritableDatabase();
			String whereClause = "MESSAGE_ID =? ";
			String[] whereArgs = {String.valueOf(messageId)};				
			result = mSqlite.delete("MESSAGE", whereClause, whereArgs);
		} catch (Exception e) {
			if (mSqlite != null) {

			}
			result = -1;
			e.printStackTrace();
		}
		return result;
	}
	
}
