/*
 * Holds one message as Jackson maps it from its snake_case JSON keys. Only isRead has a setter, so
 * it is the one value the program can change after parsing.
 */
package com.nd.k12.app.pocketlearning.api.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One message of v0.2/messages; start_time is in seconds, is_read 1 when read.
 */
public class UserMessageResp implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty("id")
	private int id;

	@JsonProperty("title")
	private String title;

	/* html */
	@JsonProperty("content")
	private String content;

	@JsonProperty("is_read")
	private int isRead;

	@JsonProperty("start_time")
	private long startTime;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getIsRead() {
		return isRead;
	}

	/**
	 * Every other field keeps the value Jackson gave it.
	 */
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public long getStartTime() {
		return startTime;
	}
}
