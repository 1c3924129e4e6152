/*
 * Wraps the server endpoints for the signed-in user as static calls, covering the bookshelf,
 * collected content, download links, feedback, sign-in and login/register reporting, reading
 * reports, gold records, purchases and messages. Every method follows the same path. It builds a
 * relative path under v0.2, gets an authenticated IRequest from getTokenRequest, prefixes
 * Constants.getBaseUrl(), and issues a GET, POST or DELETE. List endpoints are parsed into
 * ArrayResp through a Gson TypeToken, getUserInfo is parsed into UserInfoResp, and the rest return
 * the response body as a String for the caller to interpret. No state is kept here, so the token
 * and mac key must already be stored in UserManager before any call.
 */
package com.nd.k12.app.pocketlearning.api;

import android.content.Context;

import com.nd.k12.app.pocketlearning.api.response.ArrayResp;
import com.nd.k12.app.pocketlearning.api.response.BookCollectionResp;
import com.nd.k12.app.pocketlearning.api.response.BookshelfBookResp;
import com.nd.k12.app.pocketlearning.api.response.UserGoldRecordResp;
import com.nd.k12.app.pocketlearning.api.response.UserInfoResp;
import com.nd.k12.app.pocketlearning.api.response.UserMessageResp;
import com.nd.k12.app.pocketlearning.common.UserManager;
import com.nd.k12.app.pocketlearning.constant.Constants;
import com.google.gson.reflect.TypeToken;
import com.nd.pad.common.net.IRequest;
import com.nd.pad.common.net.RequestFactorys;

import java.util.HashMap;
import java.util.Map;

/**
 * 软件内操作接口
 */
public class UserApi {


    /**
     * 获取用户指定学科的书籍
     *
     * @param subject_id
     * @param context
     * @return
     */
    public static ArrayResp<BookshelfBookResp> findBookshelfs(String subject_id, Context context) {
        // subject_id is inserted into the query string as is, with no URL encoding. For example,
        // "12" gives v0.2/bookshelf_books?subject_id=12, and a null id is formatted as the text
        // "null".
        String url = String.format("v0.2/bookshelf_books?subject_id=%s", subject_id);
        IRequest request = getTokenRequest(context);
        // The anonymous TypeToken subclass keeps the generic argument BookshelfBookResp at
        // runtime. A plain class literal would lose it to erasure, and the list elements could not
        // be built as their concrete type.
        TypeToken<ArrayResp<BookshelfBookResp>> token = new TypeToken<ArrayResp<BookshelfBookResp>>() {};
        return request.get(Constants.getBaseUrl() + url, token.getType());
    }

    /**
     * 添加指定书籍到用户书架
     *
     * @param book_id
     * @param context
     * @return
     */
    public static String addBook(String book_id, Context context) {
        // addBook and delBook use the same path, and only the HTTP verb tells the server to add
        // (POST) or remove (DELETE) the book.
        String url = String.format("v0.2/bookshelf_books/%s", book_id);
        IRequest request = getTokenRequest(context);
        // The POST body is null because the book id travels only in the path.
        return request.post(Constants.getBaseUrl() + url, null, String.class);
    }

    /**
     * 删除用户书架指定书籍
     *
     * @param book_id
     * @param context
     * @return
     */
    public static String delBook(String book_id, Context context) {
        String url = String.format("v0.2/bookshelf_books/%s", book_id);
        IRequest request = getTokenRequest(context);
        return request.delete(Constants.getBaseUrl() + url, String.class);
    }

    /**
     * 查看指定书籍的收藏信息
     *
     * @param book_id
     * @param context
     * @return
     */
    public static ArrayResp<BookCollectionResp> findCollectContexts(String book_id, Context context) {
        // This is the list form of the collect_contexts resource. addCollect and delCollect
        // address single items under the same prefix.
        String url = String.format("v0.2/books/%s/collect_contexts", book_id);
        IRequest request = getTokenRequest(context);
        TypeToken<ArrayResp<BookCollectionResp>> token = new TypeToken<ArrayResp<BookCollectionResp>>() {};
        return request.get(Constants.getBaseUrl() + url, token.getType());
    }

    /**
     * 添加指定书籍指定内容到收藏
     *
     * @param book_id
     * @param context_id
     * @param context
     * @return
     */
    public static String addCollect(String book_id, String context_id, Context context) {
        // The path is identical to the one in delCollect, so the POST here adds the item and the
        // DELETE there removes it.
        String url = String.format("v0.2/books/%s/collect_contexts/%s", book_id, context_id);
        IRequest request = getTokenRequest(context);
        return request.post(Constants.getBaseUrl() + url, null, String.class);
    }

    /**
     * 删除指定书籍指定内容从收藏
     *
     * @param book_id
     * @param context_id
     * @param context
     * @return
     */
    public static String delCollect(String book_id, String context_id, Context context) {
        String url = String.format("v0.2/books/%s/collect_contexts/%s", book_id, context_id);
        IRequest request = getTokenRequest(context);
        return request.delete(Constants.getBaseUrl() + url, String.class);
    }

    /**
     * 获取书籍url，点击下载
     *
     * @param book_id
     * @param context
     * @return
     */
    public static String download(String book_id, Context context) {
        // The book id fills the path segment before actions/download.
        String url = String.format("v0.2/books/%s/actions/download", book_id);
        IRequest request = getTokenRequest(context);
        // The body is returned unparsed as a String, so the caller must pull the download address
        // out of it.
        String result = request.get(Constants.getBaseUrl() + url, String.class);
        return result;
    }

    /**
     * 用户反馈意见
     *
     * @param content
     * @param context
     * @return
     */
    public static String feedback(String content, Context context) {
        String url = "v0.2/feedbacks";
        IRequest request = getTokenRequest(context);
        // The feedback text is sent as a map with the single key "content". How the map is encoded
        // on the wire is left to the IRequest implementation.
        Map<String, Object> postData = new HashMap<>();
        postData.put("content", content);
        return request.post(Constants.getBaseUrl() + url, postData, String.class);
    }

    /**
     * 用户签到
     *
     * @param context
     * @return
     */
    public static String signIn(Context context) {
        // signIn, awardLogin and awardRegister all POST a null body and differ only in the action
        // segment of the path.
        String url = "v0.2/actions/signin";
        IRequest request = getTokenRequest(context);
        return request.post(Constants.getBaseUrl() + url, null, String.class);
    }

    /**
     * 提交用户上报数据
     *
     * @param book_id
     * @param context_id
     * @param start
     * @param duration
     * @param context
     * @return
     */
    public static String read(String book_id, String context_id, long start, long duration, Context context) {
        // Both the book id and the content id are placed in the path, so the report is tied to one
        // piece of content.
        String url = String.format("v0.2/books/%s/contexts/%s/actions/read", book_id, context_id);
        IRequest request = getTokenRequest(context);
        Map<String, Object> postData = new HashMap<>();
        // start and duration are autoboxed to Long in the body map. Their units are not fixed here
        // and must match what the server expects.
        postData.put("start", start);
        postData.put("duration", duration);
        return request.post(Constants.getBaseUrl() + url, postData, String.class);
    }

    /**
     * 登陆上报
     *
     * @param context
     * @return
     */
    public static String awardLogin(Context context) {
        String url = "v0.2/actions/login";
        IRequest request = getTokenRequest(context);
        return request.post(Constants.getBaseUrl() + url, null, String.class);
    }

    /**
     * 注册上报
     *
     * @param context
     * @return
     */
    public static String awardRegister(Context context) {
        String url = "v0.2/actions/register";
        IRequest request = getTokenRequest(context);
        return request.post(Constants.getBaseUrl() + url, null, String.class);
    }

    /**
     * 获取用户信息
     * @param context
     * @return
     */
    public static UserInfoResp getUserInfo(Context context) {
        // UserInfoResp is not generic, so a class literal is enough and no TypeToken is needed.
        String url = "v0.2/actions/get";
        IRequest request = getTokenRequest(context);
        return request.get(Constants.getBaseUrl() + url, UserInfoResp.class);
    }

    /**
     * 获取用户收入金币列表
     * @param pageIndex
     * @param pageSize
     * @param context
     * @return
     */
    public static ArrayResp<UserGoldRecordResp> getRevenuesList(int pageIndex, int pageSize, Context context) {
        // The page values are formatted with %d, so pageIndex 1 and pageSize 20 give
        // ?p_page=1&p_size=20. Whether the first page is 0 or 1 is decided by the server.
        String url = String.format("v0.2/goldrecords/revenues?p_page=%d&p_size=%d", pageIndex, pageSize);
        IRequest request = getTokenRequest(context);
        TypeToken<ArrayResp<UserGoldRecordResp>> token = new TypeToken<ArrayResp<UserGoldRecordResp>>() {};
        return request.get(Constants.getBaseUrl() + url, token.getType());
    }

    /**
     * 获取用户支出金币列表
     * @param pageIndex
     * @param pageSize
     * @param context
     * @return
     */
    public static ArrayResp<UserGoldRecordResp> getExpensesList(int pageIndex, int pageSize, Context context) {
        // This mirrors getRevenuesList and only the path segment differs, with expenses in place
        // of revenues.
        String url = String.format("v0.2/goldrecords/expenses?p_page=%d&p_size=%d", pageIndex, pageSize);
        IRequest request = getTokenRequest(context);
        TypeToken<ArrayResp<UserGoldRecordResp>> token = new TypeToken<ArrayResp<UserGoldRecordResp>>() {};
        return request.get(Constants.getBaseUrl() + url, token.getType());
    }
    /**
     * 书籍完整购买
     * @param book_id
     * @param gold_count
     * @param context
     * @return
     */
    public static String buyBook(int book_id,int gold_count, Context context) {
        // Here book_id is an int formatted with %d, unlike the String ids in the bookshelf and
        // collect methods.
        String url = String.format("v0.2/books/%d/actions/buy", book_id);
        IRequest request = getTokenRequest(context);
        Map<String, Object> map = new HashMap<>();
        // The price the client expects to pay is sent under the key "gold".
        map.put("gold", gold_count);
        String result = request.post(Constants.getBaseUrl() + url, map, String.class);
        return result;
    }
    /**
     * 书籍部分购买
     * @param book_id
     * @param question_id
     * @param gold_count
     * @param context
     * @return
     */
    public static String buyBookContent(Context context,int book_id,int question_id,int gold_count) {
        // Context comes first in this method's parameters, unlike the other methods. question_id
        // fills the contexts segment of the path.
        String url = String.format("v0.2/books/%d/contexts/%d/actions/buy", book_id,question_id);
        IRequest request = getTokenRequest(context);
        Map<String, Object> map = new HashMap<>();
        map.put("gold", gold_count);
        String result = request.post(Constants.getBaseUrl() + url, map, String.class);
        return result;
    }
    /**
     * 获取用户消息列表
     * @param pageIndex
     * @param pageSize
     * @param context
     * @return
     */
    public static ArrayResp<UserMessageResp> findUserMessageList(int pageIndex, int pageSize, Context context) {
        // Paging works the same way as the gold record lists, using p_page and p_size.
        String url = String.format("v0.2/messages?p_page=%d&p_size=%d", pageIndex, pageSize);
        IRequest request = getTokenRequest(context);
        TypeToken<ArrayResp<UserMessageResp>> token = new TypeToken<ArrayResp<UserMessageResp>>() {};
        return request.get(Constants.getBaseUrl() + url, token.getType());
    }

    /**
     * 获取单条用户消息
     * @param message_id
     * @param context
     * @return
     */
    public static String getUserMessage(int message_id, Context context) {
        // This method POSTs to the message's actions/read path with a null body, and it returns
        // the raw response as a String.
        String url = String.format("v0.2/messages/%d/actions/read", message_id);
        IRequest request = getTokenRequest(context);
        return request.post(Constants.getBaseUrl() + url, null, String.class);
    }

    /**
     * 获取用户登陆request
     *
     * @param context
     * @return
     */
    private static IRequest getTokenRequest(Context context) {
        // The token and mac key are read again on every request, so a change in UserManager
        // applies from the next call onward.
        String token = UserManager.getInstance().getToken(context);
        String macKey = UserManager.getInstance().getMacKey(context);
        // Two "Name=value" strings are passed to the factory. For a token "abc" the first string
        // is "Token=abc", and a null token becomes "Token=null" through string concatenation.
        IRequest request = RequestFactorys.getRequest("Token=" + token, "Mac-Key=" + macKey);
        return request;
    }
}
