/*
 * Thin static facade over BookApi, BookContextApi and ConfigApi for book lists, catalogs, content
 * pages, activities and version checks. Each list method unwraps the items of the ArrayResp and
 * returns null when the API gives no response. Request failures come up as APIRequestException,
 * except in findActivities, which declares none.
 */
package com.nd.k12.app.pocketlearning.business;

import android.content.Context;

import com.nd.k12.app.pocketlearning.api.BookApi;
import com.nd.k12.app.pocketlearning.api.BookContextApi;
import com.nd.k12.app.pocketlearning.api.ConfigApi;
import com.nd.k12.app.pocketlearning.api.response.ActivityResp;
import com.nd.k12.app.pocketlearning.api.response.ArrayResp;
import com.nd.k12.app.pocketlearning.api.response.BookCatalogResp;
import com.nd.k12.app.pocketlearning.api.response.BookContextResp;
import com.nd.k12.app.pocketlearning.api.response.BookResp;
import com.nd.k12.app.pocketlearning.api.response.VersionResp;
import com.nd.pad.common.net.APIRequestException;

import java.util.List;

public class CommonBiz {

    /**
     * Null when BookApi gives no response; otherwise the items list of the response as returned.
     */
    public static List<BookResp> getRecommendList(int pageNum, int pageSize)
            throws APIRequestException {
        ArrayResp<BookResp> resp = BookApi.getRecommendList(pageNum, pageSize);
        List<BookResp> list = null;
        if (resp != null) {
            list = resp.getItems();
        }
        return list;
    }

    public static List<BookResp> getFreeList(int pageNum, int pageSize)
            throws APIRequestException {
        ArrayResp<BookResp> resp = BookApi.getFreeList(pageNum, pageSize);
        List<BookResp> list = null;
        if (resp != null) {
            list = resp.getItems();
        }
        return list;
    }

    /**
     * Unlike the recommend and free lists, which page by page number, this one pages by a start
     * offset and a limit.
     */
    public static List<BookResp> getBookList(String subject, String property, int start,
            int limit) throws APIRequestException {
        ArrayResp<BookResp> resp = BookApi.find(subject, property, start, limit);
        List<BookResp> list = null;
        if (resp != null) {
            list = resp.getItems();
        }
        return list;
    }

    public static BookResp getBookInfo(String bookId) throws APIRequestException {
        return BookApi.get(bookId);
    }

    /**
     * Sends the version number with the book id to findCatalogs. The list is null when no response
     * arrives.
     */
    public static List<BookCatalogResp> getBookCatalog(String bookId, int version)
            throws APIRequestException {
        ArrayResp<BookCatalogResp> resp = BookApi.findCatalogs(bookId, version);
        List<BookCatalogResp> list = null;
        if (resp != null) {
            list = resp.getItems();
        }
        return list;
    }

    public static List<BookContextResp> getBookContentTitleList(String catalogId)
            throws APIRequestException {
        ArrayResp<BookContextResp> resp = BookContextApi.findByCatalog(catalogId);
        List<BookContextResp> list = null;
        if (resp != null) {
            list = resp.getItems();
        }
        return list;
    }

    /**
     * getAfterContents and getPreviousContents take the same arguments and unwrap their results
     * the same way. They differ only in which BookContextApi call they make.
     */
    public static List<BookContextResp> getAfterContents(String contentId, int count)
            throws APIRequestException {
        ArrayResp<BookContextResp> resp = BookContextApi.findAfters(contentId, count);
        List<BookContextResp> list = null;
        if (resp != null) {
            list = resp.getItems();
        }
        return list;
    }

    public static List<BookContextResp> getPreviousContents(String contentId, int count)
            throws APIRequestException {
        ArrayResp<BookContextResp> resp = BookContextApi.findPrevious(contentId, count);
        List<BookContextResp> list = null;
        if (resp != null) {
            list = resp.getItems();
        }
        return list;
    }

    /**
     * Maps a book id and a page number to a content id string, taken directly from BookContextApi.
     */
    public static String getContentId(String bookId, int page) throws APIRequestException {
        return BookContextApi.findContentId(bookId, page);
    }

    public static VersionResp getVersion(int versionCode) throws APIRequestException {
        return ConfigApi.getVersion(versionCode);
    }

    /**
     * The arguments reach viewAnalysis in a different order, with the context first.
     */
    public static String getViewAnalysis(int bookId, int contentId, Context context)
            throws APIRequestException {
        return BookContextApi.viewAnalysis(context, bookId, contentId);
    }

    /**
     * Declares no APIRequestException, so callers get no checked failure here. A null response
     * still gives a null list.
     */
    public static List<ActivityResp> findActivities() {
        ArrayResp<ActivityResp> resp = BookApi.findActivities();
        List<ActivityResp> list = null;
        if (resp != null) {
            list = resp.getItems();
        }
        return list;
    }
}
