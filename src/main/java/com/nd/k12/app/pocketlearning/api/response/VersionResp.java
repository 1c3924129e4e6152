/*
 * Carries the newest client's release data, each field bound to its JSON key by @JsonProperty for
 * Jackson. versionCode arrives as a String while lowestVersionCode is an int, so comparing the two
 * needs a parse first.
 */
package com.nd.k12.app.pocketlearning.api.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The newest client of a platform (v0.2/platforms/{p}/client_newest_version). An installed
 * version code below lowest_version_code must update.
 */
public class VersionResp implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty("version_code")
	private String versionCode;

	@JsonProperty("version_name")
	private String versionName;

	/* 安装包地址 */
	@JsonProperty("package_url")
	private String packageUrl;

	/* 更新说明 */
	@JsonProperty("content")
	private String content;

	/**
	 * A primitive int, so it stays 0 when the key is absent, and no positive installed code is
	 * below that.
	 */
	@JsonProperty("lowest_version_code")
	private int lowestVersionCode;

	public String getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getPackageUrl() {
		return packageUrl;
	}

	public String getContent() {
		return content;
	}

	public int getLowestVersionCode() {
		return lowestVersionCode;
	}
}
