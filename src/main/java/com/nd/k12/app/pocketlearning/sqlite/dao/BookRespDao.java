/*
 * Declares one operation that saves a book record to the database.
 */
package com.nd.k12.app.pocketlearning.sqlite.dao;

import com.nd.k12.app.pocketlearning.api.response.BookResp;

public interface BookRespDao {

	/**
	 * 将书籍信息入库
	 * @param bookResp
	 */
	public void insertBook(BookResp bookResp);
	
}
