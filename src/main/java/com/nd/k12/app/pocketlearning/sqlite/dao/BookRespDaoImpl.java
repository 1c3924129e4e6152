/*
 * Saves BookResp records through the DAO inherited from PocketlearningDaoImpl, bound here to
 * BookResp with Integer ids.
 */
package com.nd.k12.app.pocketlearning.sqlite.dao;

import android.content.Context;

import com.nd.k12.app.pocketlearning.api.response.BookResp;
import com.nd.k12.app.pocketlearning.sqlite.PocketlearningDaoImpl;

import java.sql.SQLException;

public class BookRespDaoImpl extends PocketlearningDaoImpl<BookResp, Integer> implements BookRespDao  {

	public BookRespDaoImpl(Context context) throws SQLException {
		super(context, BookResp.class);
	}

	@Override
	public void insertBook(BookResp bookResp) {
		try {
			// createOrUpdate updates the row when the id already exists and inserts it otherwise;
			// SQL errors are printed and not rethrown.
			createOrUpdate(bookResp);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
