/*
 * Maps one ORMLite row in COLLECT_INFO for a collected item: book id, question id, path, type,
 * label and a required timestamp. Ids are kept as Strings. Two items are equal when both book_id
 * and question_id match, and null counts as equal to null.
 */
package com.nd.k12.app.pocketlearning.api.response;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/*
 * 用户收藏数据对象
 */
@DatabaseTable(tableName = "COLLECT_INFO")
public class CollectInfo implements   Serializable {
	  private static final long serialVersionUID = 1L;
	  
	/**
	 * defaultValue "0" gives the column a value when Uid is left null at insert. The field itself
	 * is a nullable Long.
	 */
	@DatabaseField(columnName = "Uid",defaultValue = "0")
	private Long Uid;
	@DatabaseField(columnName = "BOOK_ID")
	 private String book_id;
	 @DatabaseField(columnName = "QUESTION_ID")
	  private String question_id;
	 @DatabaseField(columnName="PATH")
	 private String path;
     @DatabaseField(columnName="TYPE")
 	 private int type;
	 @DatabaseField(columnName="LABEL")
     private String label;
	 /**
	  * DTIME is not null, so dateTime must be set before insert with setDateTime.
	  */
	 @DatabaseField(columnName="DTIME", canBeNull = false)
	 private  String dateTime;
	
	
	
	
	public Long getUid() {
		return Uid;
	}
	public void setUid(Long uid) {
		Uid = uid;
	}
	public String getBook_id() {
		return book_id;
	}
	public void setBook_id(String book_id) {
		this.book_id = book_id;
	}
	public String getQuestion_id() {
		return question_id;
	}
	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	 public String getLabel() {
			return label;
		}
		public void setLabel(String label) {
			this.label = label;
		}
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		CollectInfo that = (CollectInfo) o;

		// The comparison is null-safe: two null book_ids match, while a null and a non-null value
		// do not.
		if (book_id != null ? !book_id.equals(that.book_id) : that.book_id != null)
			return false;
		// Only the book and question pair decides equality, so path, type, label and dateTime are
		// ignored.
		return question_id != null ? question_id.equals(that.question_id) : that.question_id == null;

	}

	@Override
	public int hashCode() {
		int result = book_id != null ? book_id.hashCode() : 0;
		// The hash combines the two ids with the usual multiplier of 31. Book "1" with a null
		// question gives 31 * 49 + 0 = 1519.
		result = 31 * result + (question_id != null ? question_id.hashCode() : 0);


		return result;
	}
}
