/*
 * Static wrappers for the book-content endpoints: the contents of a catalog, the content id at an
 * index, and the contents before or after a given one. All of them except viewAnalysis issue GETs
 * with a plain request. viewAnalysis sends a POST with a null body, using a request built from the
 * user's token and mac key from UserManager.
 */
package com.nd.k12.app.pocketlearning.api;

import android.content.Context;

import com.nd.k12.app.pocketlearning.api.response.ArrayResp;
import com.nd.k12.app.pocketlearning.api.response.BookContextResp;
import com.nd.k12.app.pocketlearning.common.UserManager;
import com.nd.k12.app.pocketlearning.constant.Constants;
import com.google.gson.reflect.TypeToken;
import com.nd.pad.common.net.IRequest;
import com.nd.pad.common.net.RequestFactorys;

public class BookContextApi {

	/**
	 * 获取目录中的章节目录
	 * 
	 * @param bookcatalogid
	 */
	public static ArrayResp<BookContextResp> findByCatalog(String bookcatalogid){
		String url = "v0.2/bookcatalogs/%s/contexts";
		url = String.format(url, bookcatalogid);
		IRequest request = RequestFactorys.getRequest();
		TypeToken<ArrayResp<BookContextResp>> type = new TypeToken<ArrayResp<BookContextResp>>(){};
		return request.get(Constants.getBaseUrl()+ url, type.getType());
	}

	/**
	 * 指定索引的content_id
	 * 
	 * @param book_id
	 * @param index
	 */
	public static String findContentId(String book_id, int index){
		String url = "v0.2/books/%s/book_context_id?index=%d";
		// Book "12" with index 3 gives v0.2/books/12/book_context_id?index=3. The response body is
		// returned as a String.
		url = String.format(url, book_id, index);
		IRequest request = RequestFactorys.getRequest();
		return request.get(Constants.getBaseUrl()+ url, String.class);
	}

	public static String viewAnalysis(Context context, int bookId, int cotextId){
		// Both ids are ints formatted with %d here, while the other methods take String ids.
		String url = "/v0.2/books/%d/contexts/%d/actions/view_analysis";
		url = String.format(url, bookId, cotextId);
		IRequest request = getTokenRequest(context);
		String result = request.post(Constants.getBaseUrl()+url, null, String.class);

		return result;
	}

	public static ArrayResp<BookContextResp> findAfters(String context_id, int count){
		String url = "v0.2/contexts/%s/afters?count=%d";
		url = String.format(url, context_id, count);
		IRequest request = RequestFactorys.getRequest();
		TypeToken<ArrayResp<BookContextResp>> type = new TypeToken<ArrayResp<BookContextResp>>(){};
		return request.get(Constants.getBaseUrl() + url, type.getType());
	}

	public static ArrayResp<BookContextResp> findPrevious(String context_id, int count){

		String url = "v0.2/contexts/%s/previous?count=%d";
		url = String.format(url, context_id, count);
		IRequest request = RequestFactorys.getRequest();
		TypeToken<ArrayResp<BookContextResp>> type = new TypeToken<ArrayResp<BookContextResp>>(){};
		return request.get(Constants.getBaseUrl() + url, type.getType());

	}

	/**
	 * Token and mac key are read from UserManager on every call and passed to RequestFactorys as
	 * "Token=..." and "Mac-Key=..." strings, so a changed login is picked up by the next request.
	 */
	private static IRequest getTokenRequest(Context context){

		String token = UserManager.getInstance().getToken(context);
		String macKey = UserManager.getInstance().getMacKey(context);

		return RequestFactorys.getRequest("Token="+token, "Mac-Key="+macKey);
	}

}
