/*
 * Pairs a book ID with its download count as a serializable value. Both fields are private and are
 * read or changed only through their getters and setters.
 */
package com.nd.k12.app.pocketlearning.entity;

import java.io.Serializable;

public class BookDetailDownLoadBean implements Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	
	// 书ID
	private int BookId;
	// 下载量
	private int  DownloadCount;

	public int getBookId() {
		return BookId;
	}

	public void setBookId(int bookId) {
		BookId = bookId;
	}

	public int getDownloadCount() {
		return DownloadCount;
	}

	public void setDownloadCount(int downloadCount) {
		DownloadCount = downloadCount;
	}

}
