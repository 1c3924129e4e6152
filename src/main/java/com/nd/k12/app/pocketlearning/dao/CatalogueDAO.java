/*
 * Stores and reads the CATALOGUE table, one row per question of a book with its file path, a
 * SERIAL position and a READ flag. Rows are added one at a time or as a batch in one transaction,
 * deleted per book and marked read; the navigation methods turn a question's path or serial into a
 * window of neighbouring rows ordered by SERIAL, and getProgress reports the share of a book's
 * rows marked read. One instance is cached in a static field and shares a
 * PocketLearningSqliteHelper, and each method stores a fresh database handle in mSqlite before
 * use.
 */
package com.nd.k12.app.pocketlearning.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.k12.app.pocketlearning.api.response.QuestionIndex;
import com.nd.k12.app.pocketlearning.sqlite.PocketLearningSqliteHelper;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class CatalogueDAO {
	private static CatalogueDAO mInstance = null;
	private PocketLearningSqliteHelper mHelper;
	private SQLiteDatabase mSqlite;
	private Context mContext;

	private CatalogueDAO(Context contex) {
		this.mContext = contex;
		mHelper = PocketLearningSqliteHelper.getHelper(contex);
	}

	public static CatalogueDAO getInstancee(Context context) {
		if (mInstance == null) {
			mInstance = new CatalogueDAO(context);
		}
		return mInstance;
	}

	/**
	 * Deletes every catalogue row of the book, whatever its read state.
	 */
	public void delCatalogue(String bookId) {
		mSqlite = mHelper.getReadableDatabase();
		mSqlite.delete("CATALOGUE", "BOOK_ID=?",
				new String[] { String.valueOf(bookId) });
	}

	public void insertCatalogue(String qid, String bookid, String serial,
			String savepath, String attrs, String read, String brief) {
		mSqlite = mHelper.getWritableDatabase();
		String sql = "insert into "
				+ "CATALOGUE"
				+ "("
				+ "QUESTION_ID"
				+ ","
				+ "BOOK_ID"
				+ ","
				+ "SAVE_PATH"
				+ ","
				+ "ATTRIBUTES"
				+ ","
				+ "READ"
				+ ","
				+ "BRIEF"
				+ ","
				+ "SERIAL"
				+ ") values(?,?,?,?,?,?,?)";
		// Bind order follows the column list, so serial goes last to match SERIAL.
		mSqlite.execSQL(sql, new String[] { qid, bookid, savepath, attrs, read,
				brief, serial });
	}

	/**
	 * Each map must key its values by column name; a missing key binds NULL. If any insert throws,
	 * endTransaction runs without setTransactionSuccessful and every row from this call is rolled
	 * back.
	 */
	public void insertCatalogues(List<Map> list) {
		mSqlite = mHelper.getWritableDatabase();
		mSqlite.beginTransaction();
		String sql = "insert into "
				+ "CATALOGUE"
				+ "("
				+ "QUESTION_ID"
				+ ","
				+ "BOOK_ID"
				+ ","
				+ "SAVE_PATH"
				+ ","
				+ "ATTRIBUTES"
				+ ","
				+ "READ"
				+ ","
				+ "BRIEF"
				+ ","
				+ "SERIAL"
				+ ") values(?,?,?,?,?,?,?)";
		try {
			for (int i = 0; i < list.size(); i++) {
				Map<String, String> item = list.get(i);
				mSqlite.execSQL(sql, new String[] { item.get("QUESTION_ID"),
						item.get("BOOK_ID"), item.get("SAVE_PATH"),
						item.get("ATTRIBUTES"), item.get("READ"),
						item.get("BRIEF"), item.get("SERIAL") });
			}
			mSqlite.setTransactionSuccessful();
		} finally {
			mSqlite.endTransaction();
		}
	}

	/**
	 * 更新阅读状态
	 * 
	 * @param question_id
	 * @param read
	 */
	public synchronized void updateRead(int question_id, int read) {
		String whereString = "update CATALOGUE"
				+ " set READ=? where "
				+ "QUESTION_ID=?";
		mSqlite = mHelper.getWritableDatabase();
		mSqlite.execSQL(whereString, new Integer[] { read, question_id });
	}

	/**
	 * 根据路径获取下n题
	 * 
	 * @param path
	 * @param n
	 */
	public QuestionIndex[] getNextQuestion(String path, int bookid, int n) {
		// Takes the SERIAL of the first row whose SAVE_PATH equals path, in any book, then returns
		// rows of bookid with SERIAL in [serial, serial + n), so the current question comes first.
		// Serial 10 with n 3 gives serials 10, 11 and 12; an unknown path gives an empty array.
		Vector<QuestionIndex> result = new Vector<QuestionIndex>(1);
		int nextCount = n;
		String sql = "select SERIAL from "
				+ "CATALOGUE where "
				+ "SAVE_PATH= ?";
		mSqlite = mHelper.getReadableDatabase();
		Cursor cursor = mSqlite.rawQuery(sql, new String[] { path });
		if (cursor.moveToFirst()) {
			int nindex = cursor.getInt(0);
			cursor.close();
			int nId = nindex + nextCount;
			sql = "select ID, QUESTION_ID"
					+ ", SAVE_PATH,READ"
					+ ",SERIAL from "
					+ "CATALOGUE where "
					+ "SERIAL >= ?" + " AND "
					+ "SERIAL < ?" + " AND "
					+ "BOOK_ID=?"
					+ "  ORDER BY SERIAL ASC";
			cursor = mSqlite.rawQuery(sql, new String[] {
					String.valueOf(nindex), String.valueOf(nId),
					String.valueOf(bookid) });
			int pos = 0;
			// pos caps the result at n rows even when several rows share a serial inside the
			// range.
			for (boolean has = cursor.moveToFirst(); has
					&& pos < nextCount; has = cursor.moveToNext(), pos++) {
				QuestionIndex temp = new QuestionIndex();
				temp.setId(cursor.getInt(0));
				temp.setQid(cursor.getInt(1));
				temp.setPath(cursor.getString(2));
				temp.setRead(String.valueOf(cursor.getInt(3)));
				temp.setSerial(cursor.getInt(4));
				result.add(temp);
			}
		}
		int size = result.size();
		QuestionIndex[] qresult = new QuestionIndex[size];
		for (int i = 0; i < size; i++) {
			qresult[i] = result.get(i);
		}
		cursor.close();
		return qresult;
	}
	
	/**
	 * Same window as getNextQuestion, but starting from a known serial instead of a path; n of 0
	 * or less yields an empty array.
	 */
	public QuestionIndex[] getNextQuestionBySerial(int serial, int bookid, int n) {
		Vector<QuestionIndex> result = new Vector<QuestionIndex>(1);
		int nextCount = n;
		mSqlite = mHelper.getReadableDatabase();
			int nId = serial + nextCount;
			String sql = "select ID, QUESTION_ID"
					+ ", SAVE_PATH,READ"
					+ ",SERIAL from "
					+ "CATALOGUE where "
					+ "SERIAL >= ?" + " AND "
					+ "SERIAL < ?" + " AND "
					+ "BOOK_ID=?"
					+ "  ORDER BY SERIAL ASC";
			Cursor cursor = mSqlite.rawQuery(sql, new String[] {
					String.valueOf(serial), String.valueOf(nId),
					String.valueOf(bookid) });
			int pos = 0;
			for (boolean has = cursor.moveToFirst(); has
					&& pos < nextCount; has = cursor.moveToNext(), pos++) {
				QuestionIndex temp = new QuestionIndex();
				temp.setId(cursor.getInt(0));
				temp.setQid(cursor.getInt(1));
				temp.setPath(cursor.getString(2));
				temp.setRead(String.valueOf(cursor.getInt(3)));
				temp.setSerial(cursor.getInt(4));
				result.add(temp);
			}
		int size = result.size();
		QuestionIndex[] qresult = new QuestionIndex[size];
		for (int i = 0; i < size; i++) {
			qresult[i] = result.get(i);
		}
		cursor.close();
		return qresult;
	}

	/**
	 * 根据路径获取前n题
	 * 
	 * @param path
	 * @param n
	 */
	public QuestionIndex[] getPreQuestion(String path, int bookid, int n) {
		Vector<QuestionIndex> result = new Vector<QuestionIndex>(1);
		int preCount = n;
		mSqlite = mHelper.getReadableDatabase();
		String sql = "select SERIAL from "
				+ "CATALOGUE where "
				+ "SAVE_PATH=?";
		Cursor cursor = mSqlite.rawQuery(sql, new String[] { String.valueOf(path) });
		if (cursor.moveToFirst()) {
			int pindex = cursor.getInt(0);
			cursor.close();
			int pId = pindex - preCount;
			if (pId < 0) {
				pId = 0;
			}
			sql = "select ID, QUESTION_ID"
					+ ", SAVE_PATH,READ"
					+ ",SERIAL from "
					+ "CATALOGUE where "
					+ "SERIAL >= ?" + " AND "
					+ "SERIAL < ?"
					+ " AND BOOK_ID=?"
					+ " ORDER BY SERIAL ASC";
			cursor = mSqlite.rawQuery(sql, new String[] { String.valueOf(pId),
					String.valueOf(pindex), String.valueOf(bookid) });
			int pos = 0;
			for (boolean has = cursor.moveToFirst(); has
					&& pos < preCount; has = cursor.moveToNext(), pos++) {
				QuestionIndex temp = new QuestionIndex();
				temp.setId(cursor.getInt(0));
				temp.setQid(cursor.getInt(1));
				temp.setPath(cursor.getString(2));
				temp.setRead(String.valueOf(cursor.getInt(3)));
				temp.setSerial(cursor.getInt(4));
				result.add(temp);
			}

		}
		int size = result.size();
		QuestionIndex[] qresult = new QuestionIndex[size];
		for (int i = 0; i < size; i++) {
			qresult[i] = result.get(i);
		}
		cursor.close();
		return qresult;
	}

	/**
	 * 根据路径读取进度
	 * 
	 * @param path
	 */
	public float getProgress(String path) {
		int index = path.indexOf("/");
		String bookid = path.substring(0, index);
		String sql = "select COUNT(1) AS MAX , READ from "
				+ "CATALOGUE where "
				+ "BOOK_ID= ?" + " GROUP BY  "
				+ "READ";
		mSqlite = mHelper.getReadableDatabase();
		Cursor cursor = mSqlite.rawQuery(sql, new String[] { bookid });
		float readSheets = 0;
		int sheets = 0;
		for (boolean has = cursor.moveToFirst(); has; has = cursor.moveToNext()) {
			// thread is the row count for one READ value; any value other than 1 counts as unread.
			int thread = cursor.getInt(0);
			sheets += thread;
			int read = cursor.getInt(1);
			if (read == 1) {
				readSheets += thread;
			}
		}
		cursor.close();
		float progress = 0;
		if (sheets != 0) {
			// readSheets is a float, so this is floating-point division and yields a fraction
			// between 0 and 1.
			progress = readSheets / sheets;
		}
		return progress;
	}
}
