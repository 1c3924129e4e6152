package com.nd.k12.app.pocketlearning.api.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One book of the user's server shelf (v0.2/bookshelf_books) with the reading position;
 * percent is the part read, 0 to 1, as BOOKMARKS.PROGRESS keeps it.
 */
public class BookshelfBookResp implements Serializable {

	/**
	 * Kept at 1 so serialized copies stay readable while the field set stays the same.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Integer, so a response without book_id leaves it null rather than 0.
	 */
	@JsonProperty("book_id")
	private Integer bookId;

	@JsonProperty("book_name")
	private String bookName;

	/* 封面地址 */
	@JsonProperty("book_url")
	private String bookUrl;

	@JsonProperty("subject_id")
	private Integer subjectId;

	/**
	 * A fraction, not a percentage: 0.25 means a quarter of the book read.
	 */
	@JsonProperty("percent")
	private float percent;

	@JsonProperty("last_context_id")
	private int lastContextId;

	@JsonProperty("last_context_path")
	private String lastContextPath;

	public Integer getBookId() {
		return bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public String getBookUrl() {
		return bookUrl;
	}

	public Integer getSubjectId() {
		return subjectId;
	}

	public float getPercent() {
		return percent;
	}

	public int getLastContextId() {
		return lastContextId;
	}

	public String getLastContextPath() {
		return lastContextPath;
	}
}
