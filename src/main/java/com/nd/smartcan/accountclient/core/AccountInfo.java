package com.nd.smartcan.accountclient.core;

import java.io.Serializable;

/**
 * The signed-in account as the pad framework shows it (AccountProxy fills it from CurrentUser).
 */
public class AccountInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mName;
	private String mId;
	private String mNickName;
	private String mToken;

	public void setName(String name) {
		this.mName = name;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public void setNickName(String nickName) {
		this.mNickName = nickName;
	}

	/**
	 * The token is a plain field, serialized with the rest of the object.
	 */
	public void setToken(String token) {
		this.mToken = token;
	}
}
