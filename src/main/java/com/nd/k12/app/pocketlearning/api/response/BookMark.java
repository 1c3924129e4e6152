/*
 * Maps one ORMLite row in BOOKMARKS holding a user's reading position in a book: progress,
 * question id and path, plus a timestamp string. The fields are public and also have accessors.
 * The table has no primary key field declared here.
 */
package com.nd.k12.app.pocketlearning.api.response;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "BOOKMARKS")
public class BookMark implements  Serializable {
	  private static final long serialVersionUID = 1L;
	  
	  /**
	   * ORMLite needs this no-argument constructor to create objects when it reads rows.
	   */
	  public BookMark() {
	}
	@DatabaseField(columnName = "USER_ID")
	   public int user_id;
	  @DatabaseField(columnName = "BOOK_ID")
	   public int book_id;
	  @DatabaseField(columnName = "PROGRESS")
	   public float progress;
	  @DatabaseField(columnName = "QUESTION_ID")
	   public int quest_id;
	  @DatabaseField(columnName = "PATH")
	   public String path;
	  /**
	   * DTIME is NOT NULL, so dTime must be set with setdTime before an insert, or the insert
	   * fails.
	   */
	  @DatabaseField(columnName = "DTIME", canBeNull = false)
	   public String dTime;
	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getBook_id() {
		return book_id;
	}

	public void setBook_id(int book_id) {
		this.book_id = book_id;
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public int getQuest_id() {
		return quest_id;
	}

	public void setQuest_id(int quest_id) {
		this.quest_id = quest_id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getdTime() {
		return dTime;
	}

	public void setdTime(String dTime) {
		this.dTime = dTime;
	}

	/**
	 * This constructor does not set dTime, so setdTime is still required before the object can be
	 * saved.
	 */
	public BookMark(int user_id, int book_id, float progress, int quest_id, String path) {
		super();
		this.user_id = user_id;
		this.book_id = book_id;
		this.progress = progress;
		this.quest_id = quest_id;
		this.path = path;
	}
	

}
