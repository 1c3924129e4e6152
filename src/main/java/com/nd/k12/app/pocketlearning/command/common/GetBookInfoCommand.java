/*
 * Returns one book's info, preferring the locally stored copy. A stored book marked offline gets
 * fresh name, download count and gold values from BookApi when the network is available, and is
 * then saved back. A missing or non-offline book is fetched from BookApi and stored.
 */
package com.nd.k12.app.pocketlearning.command.common;

import android.content.Context;

import com.nd.k12.app.common.util.NetHp;
import com.nd.k12.app.pocketlearning.api.BookApi;
import com.nd.k12.app.pocketlearning.api.response.BookResp;
import com.nd.k12.app.pocketlearning.business.BookInfoBiz;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.frame.command.RequestCommand;

public class GetBookInfoCommand extends RequestCommand<BookResp> {

	private int bookId;
	private Context mContext;

	public GetBookInfoCommand(Context context, int bookId) {
		this.bookId = bookId;
		this.mContext = context;
	}

	@Override
	public BookResp execute() throws APIRequestException {
		// 先从本地获取
		BookResp mBook = BookInfoBiz.getBook(mContext, bookId);
		// 有缓存
		if (mBook != null && mBook.isOffLine()) { // 是离线状态同步获取最新信息
			try {
				// 同步下载次数
				if (NetHp.isNetworkAvailable(mContext)) {
					BookResp netBook = BookApi.get(bookId + "");
					mBook.setPropertyName(netBook.getPropertyName());// 推荐名称
					mBook.setDownloadCount(netBook.getDownloadCount());// 下载次数
					mBook.setGold(netBook.getGold());// 积分
					mBook.setRealGold(netBook.getRealGold());// 真实积分
					BookInfoBiz.addBook(mContext, mBook);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 无离线缓存，从网络获取并保存
			mBook = BookApi.get(bookId + "");
			// A null network result is returned without being stored.
			if (mBook != null) {
				BookInfoBiz.addBook(mContext, mBook);
			}
		}
		return mBook;
	}
}
