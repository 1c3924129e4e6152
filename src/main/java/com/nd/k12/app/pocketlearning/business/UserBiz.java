/*
 * Static facade over UserApi for the user's server-side data: bookshelf, collections, feedback,
 * sign-in, reading records, gold rewards, purchases, downloads and messages. Every call forwards
 * the Android Context to UserApi along with the other arguments. List methods unwrap the items of
 * the ArrayResp and return null when UserApi gives no response. Most calls let APIRequestException
 * through, while downloadBook, findUserMessageList and getUserMessage declare none.
 */
package com.nd.k12.app.pocketlearning.business;

import android.content.Context;

import com.nd.k12.app.pocketlearning.api.UserApi;
import com.nd.k12.app.pocketlearning.api.response.ArrayResp;
import com.nd.k12.app.pocketlearning.api.response.BookCollectionResp;
import com.nd.k12.app.pocketlearning.api.response.BookshelfBookResp;
import com.nd.k12.app.pocketlearning.api.response.UserGoldRecordResp;
import com.nd.k12.app.pocketlearning.api.response.UserInfoResp;
import com.nd.k12.app.pocketlearning.api.response.UserMessageResp;
import com.nd.pad.common.net.APIRequestException;

import java.util.List;

public class UserBiz {

    /**
     * Sends the subject id directly to findBookshelfs. The resulting BookshelfBookResp list
     * matches the input type of BookshelfBiz.syncData.
     */
    public static List<BookshelfBookResp> getBookShelf(String subjectId, Context context)
            throws APIRequestException {
        ArrayResp<BookshelfBookResp> resp = UserApi.findBookshelfs(subjectId, context);
        List<BookshelfBookResp> list = null;
        if (resp != null) {
            list = resp.getItems();
        }
        return list;
    }

    /**
     * Returns the raw string reply from UserApi.addBook without reading it, and
     * removeBookFromShelf does the same for delBook.
     */
    public static String addBookToShelf(String bookId, Context context) throws APIRequestException {
        return UserApi.addBook(bookId, context);
    }

    public static String removeBookFromShelf(String bookId, Context context) throws APIRequestException {
        return UserApi.delBook(bookId, context);
    }

    /**
     * Returns the collected contexts of one book, or null when no response arrives.
     */
    public static List<BookCollectionResp> getCollection(String bookId, Context context)
            throws APIRequestException {
        ArrayResp<BookCollectionResp> resp = UserApi.findCollectContexts(bookId, context);
        List<BookCollectionResp> list = null;
        if (resp != null) {
            list = resp.getItems();
        }
        return list;
    }

    public static String addCollection(String bookId, String contextId, Context context)
            throws APIRequestException {
        return UserApi.addCollect(bookId, contextId, context);
    }

    public static String removeCollection(String bookId, String contextId, Context context)
            throws APIRequestException {
        return UserApi.delCollect(bookId, contextId, context);
    }

    public static String feedback(String content, Context context) throws APIRequestException {
        return UserApi.feedback(content, context);
    }

    public static String signIn(Context context) throws APIRequestException {
        return UserApi.signIn(context);
    }

    /**
     * Forwards a reading record with the book and context ids and with the start and duration
     * values as given. No unit conversion happens here.
     */
    public static String read(String bookId, String contextId, long start, long duration,
            Context context) throws APIRequestException {
        return UserApi.read(bookId, contextId, start, duration, context);
    }

    /**
     * awardLogin and awardRegister take only the Context and return the raw reply string.
     */
    public static String awardLogin(Context context) throws APIRequestException {
        return UserApi.awardLogin(context);
    }

    public static String awardRegister(Context context) throws APIRequestException {
        return UserApi.awardRegister(context);
    }

    public static UserInfoResp getUserInfo(Context context) throws APIRequestException {
        return UserApi.getUserInfo(context);
    }

    /**
     * The revenue and expense lists page by page number and page size and unwrap their results the
     * same way. A null result means no response arrived.
     */
    public static List<UserGoldRecordResp> getRevenuesList(int pageNum, int pageSize,
            Context context) throws APIRequestException {
        ArrayResp<UserGoldRecordResp> resp = UserApi.getRevenuesList(pageNum, pageSize, context);
        List<UserGoldRecordResp> list = null;
        if (resp != null) {
            list = resp.getItems();
        }
        return list;
    }

    public static List<UserGoldRecordResp> getExpensesList(int pageNum, int pageSize,
            Context context) throws APIRequestException {
        ArrayResp<UserGoldRecordResp> resp = UserApi.getExpensesList(pageNum, pageSize, context);
        List<UserGoldRecordResp> list = null;
        if (resp != null) {
            list = resp.getItems();
        }
        return list;
    }

    /**
     * Buys a whole book for the given gold amount. buyBookContent below does the same for a single
     * context of the book.
     */
    public static String buyBook(int bookId, int gold, Context context) throws APIRequestException {
        return UserApi.buyBook(bookId, gold, context);
    }

    public static String buyBookContent(int bookId, int contextId, int gold, Context context)
            throws APIRequestException {
        // The arguments reach UserApi in a different order, with the context first.
        return UserApi.buyBookContent(context, bookId, contextId, gold);
    }

    /**
     * Declares no APIRequestException, unlike the purchase calls above it.
     */
    public static String downloadBook(String bookId, Context context) {
        return UserApi.download(bookId, context);
    }

    /**
     * Pages by a start offset and a limit rather than a page number. Returns null when no response
     * arrives.
     */
    public static List<UserMessageResp> findUserMessageList(int start, int limit, Context context) {
        ArrayResp<UserMessageResp> resp = UserApi.findUserMessageList(start, limit, context);
        List<UserMessageResp> list = null;
        if (resp != null) {
            list = resp.getItems();
        }
        return list;
    }

    public static String getUserMessage(int msgId, Context context) {
        return UserApi.getUserMessage(msgId, context);
    }
}
