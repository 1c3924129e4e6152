package com.nd.k12.app.pocketlearning.api.response;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One question of a downloaded book in reading order (table CATALOGUE, filled by ReleaseBook from
 * key.clg and read by CatalogueDAO's raw SQL).
 */
@DatabaseTable(tableName = "CATALOGUE")
public class QuestionIndex implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Generated on insert and separate from QUESTION_ID, which holds the question's own id.
	 */
	@DatabaseField(columnName = "ID", generatedId = true)
	private int id;

	@DatabaseField(columnName = "QUESTION_ID")
	private int qid;

	@DatabaseField(columnName = "BOOK_ID")
	private int bookId;

	/* 题目文件路径（不含 .tit） */
	@DatabaseField(columnName = "SAVE_PATH")
	private String path;

	@DatabaseField(columnName = "ATTRIBUTES")
	private String attributes;

	/* 1 已读 */
	@DatabaseField(columnName = "READ")
	private String read;

	/**
	 * Place in the book's reading order. CatalogueDAO's raw SQL names these columns, so renaming
	 * one breaks its queries.
	 */
	@DatabaseField(columnName = "SERIAL")
	private int serial;

	@DatabaseField(columnName = "BRIEF")
	private String brief;

	public void setId(int id) {
		this.id = id;
	}

	public void setQid(int qid) {
		this.qid = qid;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Stored as text, so compare with "1" and not the number 1.
	 */
	public void setRead(String read) {
		this.read = read;
	}

	public void setSerial(int serial) {
		this.serial = serial;
	}
}
