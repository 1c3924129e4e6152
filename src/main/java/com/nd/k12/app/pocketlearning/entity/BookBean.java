/*
 * Holds one book's metadata in an object that ORMLite maps to the book_info table and that Java
 * serialization can carry between components. Only fields marked @DatabaseField become columns,
 * and BOOK_ID is the key. The fields size, subject_name, gvalue, probationType, isProbation,
 * probationTypeTimeout and bookMark exist only in memory. Instances come either from the full
 * constructor or from the no-argument constructor followed by setters.
 */
package com.nd.k12.app.pocketlearning.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nd.k12.app.pocketlearning.api.response.BookMark;
import com.nd.k12.app.pocketlearning.api.response.BookResp;

import java.io.Serializable;

@DatabaseTable(tableName = "book_info")
public class BookBean implements Serializable {

	/**
	 * Fixed at 1 so that serialized instances stay readable while the class keeps a compatible
	 * shape.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Neither constructor sets zipurl, so it stays null until setZipurl runs or ORMLite loads the
	 * ZIPURL column.
	 */
	@DatabaseField (columnName = "ZIPURL")
	public String zipurl;
	// 书本大小
	public String size;
	// 书科目名称
	public String subject_name;

	/**
	 * Fills every persisted column plus subject_name and probationTypeTimeout. The fields zipurl,
	 * size, gvalue, probationType, isProbation and bookMark keep their defaults of null or 0. Note
	 * that stype comes between author and downs in the parameter order, so positional callers must
	 * match that order.
	 */
	public BookBean(int book_id, String edition, String version,
			String remote_cover, String local_cover, int type,
			String book_name, int subject_id, String brief, String author,
			String stype, int downs, int questions, int price, String profile,
			String subject_name,int probationTypeTimeout) {
		super();
		this.book_id = book_id;
		this.edition = edition;
		this.version = version;
		this.remote_cover = remote_cover;
		this.local_cover = local_cover;
		this.type = type;
		this.book_name = book_name;
		this.subject_id = subject_id;
		this.brief = brief;
		this.author = author;
		this.stype = stype;
		this.downs = downs;
		this.questions = questions;
		this.price = price;
		this.profile = profile;
		this.subject_name = subject_name;
		this.probationTypeTimeout = probationTypeTimeout;
	}

	// 书手册 1：教学书，2：练习册，3：教辅 4众学 ，5原创 6ifree
	@DatabaseField(columnName = "STYPE")
	public String stype;
	// 试用 备用 0：无限制，1：按题目数量，2：按时间（小时），3：按天数
	public int probationType;
	/**
	 * The gvalue field has no column annotation, so a value set here is lost when the book is
	 * reloaded from book_info.
	 */
	public int getGvalue() {
		return gvalue;
	}

	public void setGvalue(int gvalue) {
		this.gvalue = gvalue;
	}

	public int getProbationType() {
		return probationType;
	}

	public void setProbationType(int probationType) {
		this.probationType = probationType;
	}
	// 图书下载数量
	@DatabaseField(columnName = "DOWNS")
	public int downs;
	// 对应图书试题数量
	@DatabaseField(columnName = "QUESTIONS")
	public int questions;
	// 书价格
	public  int gvalue;
	/**
	 * Unlike gvalue, price is stored in the PRICE column and survives a reload.
	 */
	@DatabaseField(columnName = "PRICE")
	public int price;

	@DatabaseField(columnName = "PROFILE")
	public String profile;

	public String getZipurl() {
		return zipurl;
	}

	public void setZipurl(String zipurl) {
		this.zipurl = zipurl;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSubject_name() {
		return subject_name;
	}

	public void setSubject_name(String subject_name) {
		this.subject_name = subject_name;
	}


	/**
	 * ORMLite builds objects from query rows through this no-argument constructor and then fills
	 * the annotated fields.
	 */
	public BookBean(){

	}
	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getStype() {
		return stype;
	}

	public void setStype(String stype) {
		this.stype = stype;
	}

	public int getDowns() {
		return downs;
	}

	public void setDowns(int downs) {
		this.downs = downs;
	}

	public int getQuestions() {
		return questions;
	}

	public void setQuestions(int questions) {
		this.questions = questions;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	// 图书id
	@DatabaseField(columnName = "BOOK_ID", id = true)
	public int book_id;
	// 版本
	@DatabaseField(columnName = "EDITION")
	public String edition;
	// 版次
	@DatabaseField(columnName = "VERSION")
	public String version;
	// 图书封面地址 网络
	@DatabaseField(columnName = "REMOTE_COVER")
	public String remote_cover;
	// 图书封面地址 本地
	@DatabaseField(columnName = "LOCAL_COVER")
	public String local_cover;

	// 图书类别1为正版书，2360为互动教程'
	@DatabaseField(columnName = "TYPE")
	public int type;

	public String getEdition() {
		return edition;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getRemote_cover() {
		return remote_cover;
	}

	public void setRemote_cover(String remote_cover) {
		this.remote_cover = remote_cover;
	}

	public String getLocal_cover() {
		return local_cover;
	}

	public void setLocal_cover(String local_cover) {
		this.local_cover = local_cover;
	}

	// 书名
	@DatabaseField(columnName = "BOOK_NAME")
	public String book_name;
	// 科目id
	@DatabaseField(columnName = "SUBJECT_ID")
	public int subject_id;
	// 简介
	@DatabaseField(columnName = "BRIEF")
	public String brief;
	// 作者
	@DatabaseField(columnName = "AUTHOR")
	public String author;
	// 该图书 是否是阅读进度
	public BookMark bookMark;
	/**
	 * Neither isProbation nor probationTypeTimeout is annotated, so both reset to 0 on each load
	 * from the database.
	 */
	public int isProbation;
	public int probationTypeTimeout;
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBook_name() {
		return book_name;
	}

	public void setBook_name(String book_name) {
		this.book_name = book_name;
	}

	public int getSubject_id() {
		return subject_id;
	}

	public void setSubject_id(int subject_id) {
		this.subject_id = subject_id;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public BookMark getBookMark() {
		return bookMark;
	}

	public void setBookMark(BookMark bookMark) {
        this.bookMark = bookMark;
    }

	public int getBook_id() {
		return book_id;
	}

	public void setBook_id(int bookId) {
		this.book_id = bookId;
	}

	public int getIsProbation() {
		return isProbation;
	}

	public void setIsProbation(int isProbation) {
		this.isProbation = isProbation;
	}

	public static BookBean copy(BookResp bookResp) {
		new BookBean();
		return null;
	}
	
}
