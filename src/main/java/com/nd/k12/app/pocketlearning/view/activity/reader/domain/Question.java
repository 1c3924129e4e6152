/*
 * Plain mutable holder for one question's parts, filled field by field through setters. score and
 * time can be set but not read through this class. up can be read but has no setter, so a new
 * instance returns null from getUp.
 */
package com.nd.k12.app.pocketlearning.view.activity.reader.domain;

/**
 * One question of a reader page: text, content, answer and explanation (html), score and time.
 */
public class Question {

	private String question;
	private String content;
	private String answer;
	private String explain;
	/* 补充说明 */
	private String up;
	private float score;
	private int time;

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getUp() {
		return up;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public void setTime(int time) {
		this.time = time;
	}
}
