/*
 * Groups one page's data with its Question list. index, path, serial, title and gold can each be
 * set and read, while background can only be set.
 */
package com.nd.k12.app.pocketlearning.view.activity.reader.domain;

import java.util.List;

/**
 * One reader page: the content id (index), its path, serial in the book, title, price in gold
 * and its questions.
 */
public class QuestionContent {

	private String background;
	private int index;
	private String path;
	private int serial;
	private String title;
	/**
	 * Defaults to 0 when setGold is never called.
	 */
	private int gold;
	/**
	 * Null until setQuestions runs, so a caller that iterates it must handle a page built without
	 * questions.
	 */
	private List<Question> questions;

	public void setBackground(String background) {
		this.background = background;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getSerial() {
		return serial;
	}

	public void setSerial(int serial) {
		this.serial = serial;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public List<Question> getQuestions() {
		return questions;
	}

	public void setQuestions(List<Question> questions) {
		this.questions = questions;
	}
}
