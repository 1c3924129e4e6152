/*
 * Inserts, reads and deletes cached book rows through the book DAO of the shared SQLite helper.
 * Lookups and deletes turn a SQLException into a null or zero result, while addBook leaves any
 * failure to insertBook.
 */
package com.nd.k12.app.pocketlearning.business;

import android.content.Context;

import com.nd.k12.app.pocketlearning.api.response.BookResp;
import com.nd.k12.app.pocketlearning.sqlite.PocketLearningSqliteHelper;

import java.sql.SQLException;

public class BookInfoBiz {

    public static void addBook(Context mContext, BookResp bookResp) {
        PocketLearningSqliteHelper helper = PocketLearningSqliteHelper.getHelper(mContext);
        helper.getBookRespDao().insertBook(bookResp);
    }

    /**
     * Returns null when the query throws, so callers must be ready for null.
     */
    public static BookResp getBook(Context mContext, int bookId) {
        BookResp bookResp = null;
        try {
            PocketLearningSqliteHelper helper;
            helper = PocketLearningSqliteHelper.getHelper(mContext);
            bookResp = helper.getBookRespDao().queryForId(bookId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return bookResp;
    }

    /**
     * Returns the DAO's count of deleted rows, or 0 when the delete throws.
     */
    public static int deleteById(Context mContext, int bookId) {
        int count = 0;
        try {
            PocketLearningSqliteHelper helper;
            helper = PocketLearningSqliteHelper.getHelper(mContext);
            count = helper.getBookRespDao().deleteById(bookId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

}
