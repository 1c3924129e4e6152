/*
 * Jackson binds the user profile and account summary to this Serializable bean. @JsonProperty maps
 * snake_case keys such as sign_time, gold_all and unread_message_count to camelCase fields, and
 * plain keys such as uid, platform and gold match their fields by name. Boxed Integer fields let
 * an absent key show up as null. The primitive int flags, scholarship, tuition and is_sign,
 * instead read as 0 when missing, so absence and a real 0 cannot be told apart.
 */
package com.nd.k12.app.pocketlearning.api.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class UserInfoResp implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * A primitive long, so a missing uid reads as 0 rather than null.
	 */
	private long uid;
	
	@JsonProperty("sign_time")
	private Integer signTime;
	
	private Integer platform;
	
	private Integer gold;
	
	@JsonProperty("gold_all")
	private Integer goldAll;
	
	@JsonProperty("gold_used")
	private Integer goldUsed;

	/**
	 * The JSON key is read_context_count, so renaming the annotation breaks binding silently: the
	 * field just stays null.
	 */
	@JsonProperty("read_context_count")
	private Integer readContextCount;
	
	@JsonProperty("read_duration")
	private Integer readDuration;
	
	@JsonProperty("last_modified")
	private Integer lastModified;
	
	/**
	 * Null means the server omitted the count, which callers must tell apart from 0.
	 */
	@JsonProperty("unread_message_count")
	private Integer unreadMessageCount;

	/**
	 * 是否报名奖学金活动
	 */
	private int scholarship;
	
	/**
	 * 是否报名免单。
	 */
	private int tuition;
	
	/**
	 * Jackson pairs this field with getIsSign/setIsSign under the single JSON name is_sign.
	 */
	@JsonProperty("is_sign")
	private int isSign;

	public int getIsSign() {
		return isSign;
	}

	public void setIsSign(int isSign) {
		this.isSign = isSign;
	}

	public long getUid() {
		return uid;
	}

	public Integer getSignTime() {
		return signTime;
	}

	public Integer getPlatform() {
		return platform;
	}

	public Integer getGold() {
		return gold;
	}

	public Integer getGoldAll() {
		return goldAll;
	}

	public Integer getGoldUsed() {
		return goldUsed;
	}

	public Integer getReadContextCount() {
		return readContextCount;
	}

	public Integer getReadDuration() {
		return readDuration;
	}

	public Integer getLastModified() {
		return lastModified;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setSignTime(Integer signTime) {
		this.signTime = signTime;
	}

	public void setPlatform(Integer platform) {
		this.platform = platform;
	}

	public void setGold(Integer gold) {
		this.gold = gold;
	}

	public void setGoldAll(Integer goldAll) {
		this.goldAll = goldAll;
	}

	public void setGoldUsed(Integer goldUsed) {
		this.goldUsed = goldUsed;
	}

	public void setReadContextCount(Integer readContextCount) {
		this.readContextCount = readContextCount;
	}

	public void setReadDuration(Integer readDuration) {
		this.readDuration = readDuration;
	}

	public void setLastModified(Integer lastModified) {
		this.lastModified = lastModified;
	}

	public Integer getUnreadMessageCount() {
		return unreadMessageCount;
	}

	public void setUnreadMessageCount(Integer unreadMessageCount) {
		this.unreadMessageCount = unreadMessageCount;
	}

	public int getScholarship() {
		return scholarship;
	}

	public void setScholarship(int scholarship) {
		this.scholarship = scholarship;
	}

	public int getTuition() {
		return tuition;
	}

	public void setTuition(int tuition) {
		this.tuition = tuition;
	}
}
