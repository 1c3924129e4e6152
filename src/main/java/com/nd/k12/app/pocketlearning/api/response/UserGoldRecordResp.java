/*
 * Jackson binds a gold record to this Serializable bean. The @JsonProperty names map snake_case
 * keys to camelCase fields, and keys such as id, uid, gold and content match their fields by name.
 */
package com.nd.k12.app.pocketlearning.api.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class UserGoldRecordResp implements Serializable {
	/**
	 * Fixed serialization version, so serialized forms stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	
	private long uid;
	
	@JsonProperty("user_account")
	private String userAccount;
	
	/**
	 * Boxed Integers stay null when the key is missing from the JSON, while the long fields fall
	 * back to 0.
	 */
	private Integer gold;
	
	@JsonProperty("type_id")
	private Integer typeId;
	
	private String content;
	
	@JsonProperty("last_modified")
	private Integer lastModified;

	public long getId() {
		return id;
	}

	public long getUid() {
		return uid;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public Integer getGold() {
		return gold;
	}

	public Integer getTypeId() {
		return typeId;
	}

	public String getContent() {
		return content;
	}

	public Integer getLastModified() {
		return lastModified;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public void setGold(Integer gold) {
		this.gold = gold;
	}

	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLastModified(Integer lastModified) {
		this.lastModified = lastModified;
	}
}
