/*
 * Records per-user reading positions for books in the BOOKMARKS table of the shared helper
 * database, through one lazily created instance. insertOrUpdate takes the user id from UserManager
 * and looks up that user's newest bookmark for the book with getLastBookMark. It then either
 * inserts a first row or rewrites the existing rows through the private update. The readers order
 * rows by DTIME, newest first. Progress is never lowered: when the new value is not larger, the
 * stored one is kept, while question id and path always take the new values.
 */
package com.nd.k12.app.pocketlearning.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.k12.app.pocketlearning.api.response.BookMark;
import com.nd.k12.app.pocketlearning.common.UserManager;
import com.nd.k12.app.pocketlearning.sqlite.PocketLearningSqliteHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class BookmarkDAO {
    private static BookmarkDAO mInstance = null;
    private Context mContext;
    private SQLiteDatabase mSqlite;
    private PocketLearningSqliteHelper mHelper;

    private BookmarkDAO(Context context) {
        mHelper = PocketLearningSqliteHelper.getHelper(context);
        mContext = context;
    }

    public static BookmarkDAO getInstancee(Context context) {
        if (mInstance == null) {
            mInstance = new BookmarkDAO(context);
        }
        return mInstance;
    }

    public void delBookmark(String bookID, String userID) {
        mSqlite = mHelper.getReadableDatabase();
        // Removes every bookmark row of this book for this user, not just the newest one.
        mSqlite.delete("BOOKMARKS", "BOOK_ID=? and USER_ID=?", new String[]{bookID, userID});
    }


    public BookMark getLastBookMark(String userid, String bookid) {
        BookMark bm = null;
        mSqlite = mHelper.getReadableDatabase();
        // Ordering by DTIME descending with LIMIT 1 picks the most recently touched row; with no
        // row for this user and book, the method returns null.
        String sql = "select BOOKMARKS.USER_ID ,BOOKMARKS.BOOK_ID,PROGRESS,BOOKMARKS.QUESTION_ID, BOOKMARKS.PATH from BOOKMARKS  where BOOKMARKS.USER_ID=? and BOOKMARKS.BOOK_ID=? order by DTIME DESC LIMIT 1 OFFSET 0";
        Cursor cur = mSqlite.rawQuery(sql, new String[]{userid, bookid});
        if (cur.moveToFirst()) {

            bm = new BookMark();
            bm.user_id = cur.getInt(0);
            bm.book_id = cur.getInt(1);
            bm.progress = cur.getFloat(2);
            bm.quest_id = cur.getInt(3);
            bm.path = cur.getString(4);
        }
        if (cur != null) {

            cur.close();
        }
        return bm;
    }

    public Vector<BookMark> getBookMarks(String userid) {
        // Returns an empty vector rather than null when the user has no bookmarks.
        Vector<BookMark> vec = new Vector<BookMark>(1);
        mSqlite = mHelper.getReadableDatabase();
        String sql = "select BOOKMARKS.USER_ID ,BOOKMARKS.BOOK_ID,PROGRESS,BOOKMARKS.QUESTION_ID, BOOKMARKS.PATH from BOOKMARKS  WHERE BOOKMARKS.USER_ID=? order by DTIME DESC";
        Cursor cur = mSqlite.rawQuery(sql, new String[]{userid});
        for (boolean hasRow = cur.moveToFirst(); hasRow; hasRow = cur.moveToNext()) {
            BookMark bm = new BookMark();
            bm.user_id = cur.getInt(0);
            bm.book_id = cur.getInt(1);
            bm.progress = cur.getFloat(2);
            bm.quest_id = cur.getInt(3);
            bm.path = cur.getString(4);
            vec.add(bm);
        }
        if (cur != null) {
            cur.close();
        }
        return vec;
    }

    public void insertOrUpdate(String bookId, String progress, String questionId, String path) {
        // The user comes from UserManager rather than a parameter, so the row always belongs to
        // the current user.
        String user_id = UserManager.getInstance().getUserId(mContext);
        String sql = " insert into "
                + "BOOKMARKS(USER_ID,BOOK_ID,PROGRESS,QUESTION_ID,PATH,DTIME)"
                + " VALUES(?,?,?,?,?,?)";
        BookMark bk = getLastBookMark(user_id, bookId);
        // Local time is written as yyyy-MM-dd HH:mm:ss text, the same shape that SQLite's
        // datetime('now','localtime') produces in update, so ordering by DTIME compares both kinds
        // of rows consistently.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = df.format(new Date());
        if (bk == null) {
            mSqlite = mHelper.getWritableDatabase();
            mSqlite.execSQL(sql, new Object[]{user_id, bookId, progress, questionId, path, dateString});
        } else {
            // keep the furthest progress reached
            if (bk.getProgress() < Float.valueOf(progress)) {
                // Float.valueOf throws on text that is not a number. For example, stored 0.6 with
                // new "0.8" stores "0.8", while a new "0.4" rewrites "0.6".
                update(user_id, bookId, progress, questionId, path);
            } else {
                // The stored float is turned back into text, so 0.6f is written as "0.6".
                update(user_id, bookId, bk.getProgress()+"", questionId, path);
            }
        }
    }

    private void update(String user_id, String book_id, String progress, String question_id, String path) {
        // Rewrites every row for this user and book and refreshes DTIME, so the row sorts as
        // newest in getLastBookMark and getBookMarks.
        String sql = " update BOOKMARKS set PROGRESS=?,QUESTION_ID=?,PATH=?,DTIME=datetime('now','localtime') where BOOK_ID=? and USER_ID=?";
        mSqlite = mHelper.getWritableDatabase();
        mSqlite.execSQL(sql, new Object[]{progress, question_id, path, book_id, user_id});
    }
}
