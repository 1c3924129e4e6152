/*
 * Describes one catalog entry, with an id, content text, a number, a last-view time, a collection
 * time and a catalog code. Gson fills the annotated fields, and several constructors let code
 * build partial entries, each leaving its unset fields null or zero.
 */
package com.up91.pocket.model.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class QuestionCatalog implements Serializable {
	private static final long serialVersionUID = 1718555210399786345L;

	@SerializedName("Number")
	private int number;

	@SerializedName("Id")
	private String id;

	@SerializedName("Content")
	private String content;

	@SerializedName("LastViewTime")
	private Date lastViewTime;
	/**
	 * 收藏时间
	 */
	private Date collectTime;
	/**
	 * Catalog唯一标示
	 */
	@SerializedName("CatalogCode")
	private String catalogCode;

	public QuestionCatalog() {
		super();
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public QuestionCatalog(String id, String content) {
		super();
		this.id = id;
		this.content = content;
	}

	public QuestionCatalog(String id, String content, Date LastViewTime) {
		super();
		this.id = id;
		this.content = content;
		this.lastViewTime = LastViewTime;
	}

	public QuestionCatalog(String id, String content, Date LastViewTime,
			Date collectTime) {
		super();
		this.id = id;
		this.content = content;
		this.lastViewTime = LastViewTime;
		this.collectTime = collectTime;
	}

	/**
	 * Differs from the constructor above only in the type of the fourth argument, so passing a
	 * literal null there is ambiguous and needs a cast.
	 */
	public QuestionCatalog(String id, String content, Date lastViewTime,
			String catalogCode) {
		super();
		this.id = id;
		this.content = content;
		this.lastViewTime = lastViewTime;
		this.catalogCode = catalogCode;
	}

	public String getCatalogCode() {
		return catalogCode;
	}

	public void setCatalogCode(String catalogCode) {
		this.catalogCode = catalogCode;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getLastViewTime() {
		return lastViewTime;
	}

	public void setLastViewTime(Date lastViewTime) {
		this.lastViewTime = lastViewTime;
	}

	public Date getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(Date collectTime) {
		this.collectTime = collectTime;
	}

	@Override
	public String toString() {
		return "QuestionCatalog [id=" + id + ", content=" + content
				+ ", lastViewTime=" + lastViewTime + ", collectTime="
				+ collectTime + ", catalogCode=" + catalogCode + "]";
	}
}
