/*
 * Holds one promotion as Jackson reads it from the annotated JSON keys; the class has only
 * getters, so Jackson fills the fields directly.
 */
package com.nd.k12.app.pocketlearning.api.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One promotion of v0.2/activities; CarouselView copies it into an ActivityEn row.
 */
public class ActivityResp implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty("id")
	private int id;

	@JsonProperty("title")
	private String title;

	/* 活动内容（html） */
	@JsonProperty("content")
	private String content;

	@JsonProperty("icon_url")
	private String iconUrl;

	/**
	 * This field is boxed, so it is null when the reply leaves out the key; unboxing it without a
	 * check throws.
	 */
	@JsonProperty("last_modified")
	private Long lastModified;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public Long getLastModified() {
		return lastModified;
	}
}
