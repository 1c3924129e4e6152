/*
 * Builds bookshelf lists from local tables and copies server bookshelf data into them.
 * findShelfBook resolves a subject name to its id through the subject DAO before asking
 * BookshelDAO for items. findLastBookItems applies the same duplicate merge to the recent items.
 * syncData writes each server book into the book table, then the shelf table, then the bookmark
 * table.
 */
package com.nd.k12.app.pocketlearning.business;

import android.content.Context;

import com.nd.k12.app.pocketlearning.api.response.BookResp;
import com.nd.k12.app.pocketlearning.api.response.BookShelItem;
import com.nd.k12.app.pocketlearning.api.response.BookshelfBookResp;
import com.nd.k12.app.pocketlearning.api.response.SubjectResp;
import com.nd.k12.app.pocketlearning.dao.BookmarkDAO;
import com.nd.k12.app.pocketlearning.dao.BookshelDAO;
import com.nd.k12.app.pocketlearning.sqlite.PocketLearningSqliteHelper;
import com.nd.k12.app.pocketlearning.sqlite.dao.BookRespDaoImpl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BookshelfBiz {

    /**
     * Returns an empty list when no subject row has this name. A null name throws
     * NullPointerException, and a failed subject query throws SQLException to the caller.
     */
    public List<Object> findShelfBook(String currerSubject, Context context) throws SQLException {
        List<Object> list = new ArrayList<Object>();
        List<BookShelItem> book = null;

        // A fixed literal selects the unfiltered getBookItems call. Any other value is treated as
        // a subject name.
        if (currerSubject.equals("\u5168\u90e8")) {
            book = BookshelDAO.getInstancee(context).getBookItems();
        } else {
            List<SubjectResp> subjectList;

            subjectList = PocketLearningSqliteHelper.getHelper(context).getSubjectDao()
                    .queryForEq("name", currerSubject);
            if (subjectList.size() > 0) {

                // Only the first subject with that name is used, and its id is passed as a string.
                book = BookshelDAO.getInstancee(context).getBookItems(String.valueOf(subjectList.get(0).getId()));

            }
        }
        if (book != null && book.size() != 0) {
            for (BookShelItem bookShelItem : book) {
                // Items that are equal by equals are merged. An item whose userId is not "-1"
                // replaces the earlier entry and moves to the end, while a "-1" duplicate is
                // dropped. Example: [A(userId -1), B, A(userId 7)] builds [A, B], then becomes [B,
                // A(7)].
                if (list.contains(bookShelItem)) {
                    if (!"-1".equals(bookShelItem.getUserId())) {
                        list.remove(bookShelItem);
                        list.add(bookShelItem);
                    }
                } else {
                    list.add(bookShelItem);
                }
            }
        }
        return list;
    }

    /**
     * Each book has its own try, so a failure skips only that book. The result is false if any
     * book failed, and a null list throws.
     */
    public static boolean syncData(List<BookshelfBookResp> bookList, Context context) {
        boolean flag = true;
        for (BookshelfBookResp book : bookList) {
            try {
                BookRespDaoImpl dao = PocketLearningSqliteHelper.getHelper(context).getBookRespDao();
                BookResp b = dao.queryForId(book.getBookId());
                if (b == null) {
                    b = new BookResp();
                }
                // An existing row is reused so its other columns keep their values. Only the id,
                // name, icon url and subject id are overwritten.
                b.setId(book.getBookId());
                b.setName(book.getBookName());
                b.setIconUrl(book.getBookUrl());
                b.setSubjectId(book.getSubjectId());
                dao.createOrUpdate(b);

                BookshelDAO.getInstancee(context)
                        .insertOrUpdate(String.valueOf(book.getBookId()), null, null);
                BookmarkDAO.getInstancee(context).insertOrUpdate(String.valueOf(book.getBookId()),
                        String.valueOf(book.getPercent()), String.valueOf(book.getLastContextId()),
                        book.getLastContextPath());
            } catch (SQLException e) {
                e.printStackTrace();
                flag = false;
            }
        }

        return flag;
    }

    /**
     * Applies the same duplicate merge as findShelfBook to the recent items. A null or empty
     * result from the DAO gives an empty list.
     */
    public static List<BookShelItem> findLastBookItems(Context context) {
        List<BookShelItem> bookList = BookshelDAO.getInstancee(context).getLastBookItems();
        List<BookShelItem> list = new ArrayList<BookShelItem>();
        if (bookList != null && bookList.size() != 0) {
            for (BookShelItem bookShelItem : bookList) {
                if (list.contains(bookShelItem)) {
                    if (!"-1".equals(bookShelItem.getUserId())) {
                        list.remove(bookShelItem);
                        list.add(bookShelItem);
                    }
                } else {
                    list.add(bookShelItem);
                }
            }
        }
        return list;
    }
}
