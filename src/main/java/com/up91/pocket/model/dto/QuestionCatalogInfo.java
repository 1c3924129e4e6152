/*
 * Groups the questions under one catalog section: Gson fills the Catalog code and name, the Count
 * total and the Items list of QuestionCatalog entries. The unannotated questionCatalog,
 * catalogCode and catalogCodeName fields are set by the second constructor or the setters, or by
 * Gson under their own field names.
 */
package com.up91.pocket.model.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 某小节下的题目信息（包括编号、名称、总量等）
 */
public class QuestionCatalogInfo implements Serializable {
	private static final long serialVersionUID = -7060210544600464481L;
	@SerializedName("Catalog")
	private Catalog catalog;

	/**
	 * A single entry kept apart from the questionCatalogs list; nothing here links the two.
	 */
	private QuestionCatalog questionCatalog;

	@SerializedName("Count")
	private int count;// 共有多少个题。

	@SerializedName("Items")
	private List<QuestionCatalog> questionCatalogs;

	private String catalogCode;
	private String catalogCodeName;

	public Catalog getCatalog() {
		return catalog;
	}

	public void setCatalog(Catalog catalog) {
		this.catalog = catalog;
	}

	public QuestionCatalogInfo() {
	}

	/**
	 * Sets only count and the code and name pair; catalog and both question fields stay null.
	 */
	public QuestionCatalogInfo(int count, String catalogCode,
			String catalogCodeName) {
		super();
		this.count = count;
		this.catalogCode = catalogCode;
		this.catalogCodeName = catalogCodeName;
	}

	/**
	 * @return 共有多少个题
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getCatalogCode() {
		return catalogCode;
	}

	/**
	 * 设置Catalog的ID.
	 */
	public void setCatalogCode(String catalogCode) {
		this.catalogCode = catalogCode;
	}

	public String getCatalogCodeName() {
		return catalogCodeName;
	}

	/**
	 * 设置Catalog的Name.
	 */
	public void setCatalogCodeName(String catalogCodeName) {
		this.catalogCodeName = catalogCodeName;
	}

	public QuestionCatalog getQuestionCatalog() {
		return questionCatalog;
	}

	public void setQuestionCatalog(QuestionCatalog questionCatalog) {
		this.questionCatalog = questionCatalog;
	}

	public List<QuestionCatalog> getQuestionCatalogs() {
		return questionCatalogs;
	}

	public void setQuestionCatalogs(List<QuestionCatalog> questionCatalogs) {
		this.questionCatalogs = questionCatalogs;
	}

	@Override
	public String toString() {
		// catalog is left out of this output.
		return "QuestionCatalogInfo [count=" + count + ", catalogCode="
				+ catalogCode + ", catalogCodeName=" + catalogCodeName
				+ ", questionCatalog=" + questionCatalog
				+ ", questionCatalogs=" + questionCatalogs + "]";
	}

	/**
	 * Static, so it can be created without an enclosing QuestionCatalogInfo instance.
	 */
	public static class Catalog implements Serializable {
		@SerializedName("Code")
		private String code;
		@SerializedName("Name")
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

	}
}
