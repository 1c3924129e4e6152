/*
 * Maps one ORMLite row in BOOK_SHEL that links a user to a book, with buy and collect flags stored
 * as ints. The book field carries a BookBean alongside the row but is not persisted. Equality and
 * hashing use only bookId.
 */
package com.nd.k12.app.pocketlearning.api.response;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nd.k12.app.pocketlearning.entity.BookBean;

import java.io.Serializable;

@DatabaseTable(tableName = "BOOK_SHEL")
public class BookShelItem implements Serializable {
	  private static final long serialVersionUID = -2087628998186044347L;
	  
	  @DatabaseField(columnName = "USER_ID")
	   private int userId;
	  @DatabaseField(columnName = "BOOK_ID")
	   private int bookId;
	  @DatabaseField(columnName = "IS_BUY")
	  	private int is_buy;
	  @DatabaseField(columnName = "IS_COLLECT")
	  	private int is_collect;
	  
	  public int getIs_buy() {
		return is_buy;
	}
	public void setIs_buy(int is_buy) {
		this.is_buy = is_buy;
	}
	public int getIs_collect() {
		return is_collect;
	}
	public void setIs_collect(int is_collect) {
		this.is_collect = is_collect;
	}


	private BookBean book;

	public BookBean getBook() {
		return book;
	}
	public void setBook(BookBean book) {
		this.book = book;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o){
			return true;
		}
		if (o == null || getClass() != o.getClass()){
			return false;
		}

		BookShelItem that = (BookShelItem) o;

		// Items with the same bookId are equal whatever their userId or flags are, so in a HashSet
		// two users' rows for the same book collapse into one.
		return bookId == that.bookId;

	}

	@Override
	public int hashCode() {
		// Returning bookId itself as the hash stays consistent with equals, which compares only
		// bookId.
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	 
	

}
