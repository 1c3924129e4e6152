/*
 * Keeps per-book metadata in the book_info table, keyed by BOOK_ID, through one lazily created
 * instance sharing the PocketLearningSqliteHelper database. getBook maps one row into a BookBean
 * by column position, delBook removes rows by id, and two insert overloads plus update write rows
 * through parameterized SQL. The sixteen-argument insert deletes any row with the same id first,
 * so it behaves as insert-or-replace. The nine-argument insert writes without deleting, and update
 * changes nothing when the id is absent. No method here catches exceptions, so SQL errors reach
 * the caller.
 */
package com.nd.k12.app.pocketlearning.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.k12.app.pocketlearning.entity.BookBean;
import com.nd.k12.app.pocketlearning.sqlite.PocketLearningSqliteHelper;

public class BookDbDAO {
    private static BookDbDAO mInstance = null;
    private SQLiteDatabase mSqlite;
    private Context mContext;
    private PocketLearningSqliteHelper mHelper;
    private static final String BOOK_BASEINFO = "book_info";

    private BookDbDAO(Context context) {
        mContext = context;
        mHelper = PocketLearningSqliteHelper.getHelper(context);
    }

    /**
     * Creates the instance on the first call only; later calls return the same object and ignore
     * their context.
     */
    public static BookDbDAO getInstancee(Context context) {

        if (mInstance == null) {
            mInstance = new BookDbDAO(context);
        }
        return mInstance;
    }

    /**
     * remove book
     *
     * @param id
     */
    public void delBook(String id) {
        mSqlite = mHelper.getReadableDatabase();
        // String.valueOf turns a null id into the text "null", so a null id matches only a row
        // whose BOOK_ID is that text.
        mSqlite.delete(BOOK_BASEINFO, "BOOK_ID=?", new String[]{String.valueOf(id)});
    }

    /**
     * query bean
     *
     * @param id
     * @return
     */
    public BookBean getBook(String id) {

        mSqlite = mHelper.getReadableDatabase();
        // The order of this column list fixes the cursor indexes 0 to 15 used below, so adding or
        // moving a column means shifting every later index; SUBJECT_ID is not selected.
        String sql = "select BOOK_ID,EDITION,VERSION,REMOTE_COVER,LOCAL_COVER,TYPE,BOOK_NAME,SUBJECT_NAME,BRIEF,AUTHOR,PROFILE,STYPE,DOWNS,PRICE,QUESTIONS,ZIPURL from book_info where BOOK_ID=?";
        BookBean bb = null;

        Cursor cur = mSqlite.rawQuery(sql, new String[]{id});
        // Only the first matching row is mapped; when nothing matches, the method returns null.
        if (cur.moveToFirst()) {
            bb = new BookBean();
            bb.book_id = cur.getInt(0);
            bb.edition = cur.getString(1);
            bb.version = cur.getString(2);
            bb.remote_cover = cur.getString(3);
            bb.local_cover = cur.getString(4);
            // Neither insert overload writes TYPE, so this value comes from whatever the table
            // holds by default.
            bb.type = cur.getInt(5);
            bb.book_name = cur.getString(6);
            // Column 7 is SUBJECT_NAME.
            bb.subject_name = cur.getString(7);
            bb.brief = cur.getString(8);
            bb.author = cur.getString(9);
            bb.profile = cur.getString(10);
            bb.stype = cur.getString(11);
            // DOWNS, PRICE and QUESTIONS are bound as strings by the writers and read back here as
            // ints.
            bb.downs = cur.getInt(12);
            bb.price = cur.getInt(13);
            bb.questions = cur.getInt(14);
            bb.zipurl = cur.getString(15);
        }
        cur.close();
        return bb;
    }

    /**
     * insert 或update  book
     */
    public void insert(String book_id, String edition, String version, String remote_cover, String local_cover,
                       String book_name, String subject_id, String subject_name, String brief, String author, String profile, String stype,
                       String downs, String price, String questions, String zipurl) {
        // Deleting first means repeated calls for one book leave a single row carrying the latest
        // values rather than one row per call.
        delBook(book_id);
        // Sixteen placeholders are bound in the same order as the column list; TYPE is not
        // written.
        String sql = "insert into book_info(BOOK_ID,EDITION,VERSION,REMOTE_COVER,LOCAL_COVER,BOOK_NAME,SUBJECT_ID,SUBJECT_NAME,BRIEF,AUTHOR,PROFILE,STYPE,DOWNS,PRICE,QUESTIONS,ZIPURL) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        mSqlite = mHelper.getWritableDatabase();
        mSqlite.execSQL(sql, new Object[]{book_id, edition, version, remote_cover,
                local_cover, book_name, subject_id, subject_name, brief, author, profile, stype, downs, price, questions, zipurl});
    }


    /**
     * insert book base info
     *
     * @param book_id
     * @param edition
     * @param version
     * @param remote_cover
     * @param local_cover
     * @param book_name
     * @param subject_id
     * @param brief
     * @param author
     */
    public void insert(String book_id, String edition, String version, String remote_cover, String local_cover,
                       String book_name, String subject_id, String brief, String author) {
        // Writes only the nine base columns, leaving PROFILE, STYPE, DOWNS, PRICE, QUESTIONS,
        // ZIPURL and SUBJECT_NAME at their defaults until update or the longer insert fills them.
        String sql = "insert into book_info(BOOK_ID,EDITION,VERSION,REMOTE_COVER,LOCAL_COVER,BOOK_NAME,SUBJECT_ID,BRIEF,AUTHOR) values(?,?,?,?,?,?,?,?,?)";
        mSqlite = mHelper.getWritableDatabase();
        mSqlite.execSQL(sql, new Object[]{book_id, edition, version, remote_cover, local_cover, book_name, subject_id, brief, author});

    }

    /**
     * update book baseinfo
     *
     * @param book_id
     * @param edition
     * @param version
     * @param remote_cover
     * @param local_cover
     * @param book_name
     * @param subject_id
     * @param brief
     * @param author
     * @param profile
     * @param stype
     * @param downs
     * @param price
     * @param questions
     * @param zipurl
     */
    public void update(String book_id, String edition, String version, String remote_cover, String local_cover,
                       String book_name, String subject_id, String brief, String author, String profile, String stype,
                       String downs, String price, String questions, String zipurl) {
        mSqlite = mHelper.getWritableDatabase();
        // book_id is bound last because it feeds the WHERE placeholder after the fourteen SET
        // values; SUBJECT_NAME is not touched by this statement.
        String sql = "update book_info set EDITION=?,VERSION=?,REMOTE_COVER=?,LOCAL_COVER=?,BOOK_NAME=?,SUBJECT_ID=?,BRIEF=?,AUTHOR=?,PROFILE=?,STYPE=?,DOWNS=?,PRICE=?,QUESTIONS=?,ZIPURL=? where BOOK_ID=?";
        mSqlite.execSQL(sql, new Object[]{edition, version, remote_cover, local_cover, book_name,
                subject_id, brief, author, profile, stype, downs, price, questions, zipurl, book_id});
    }

}
