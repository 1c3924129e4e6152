/*
 * Persists one book download through ORMLite and exposes it to the download core as an
 * IDownloadItem, so the same object is both the stored row and the live task state. The id doubles
 * as the item id. The plain setters fill user, url, path and size, and the interface setters write
 * progress and state as the download runs.
 */
package com.nd.k12.app.pocketlearning.download;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nd.k12.app.pocketlearning.download.core.IDownloadItem;

/**
 * A book download kept across runs (DownloadDaoImpl). The id is the book id; the state is the
 * DownloadService code: 1 downloading, 2 paused, 3 finished (to unzip), 4 failed.
 */
@DatabaseTable(tableName = "DownLoadBean")
public class DownLoadBean implements IDownloadItem {

	private static final long serialVersionUID = 1L;

	@DatabaseField(columnName = "id", id = true)
	private Integer id;

	@DatabaseField(columnName = "bookid")
	private Integer bookid;

	/* 下载时的用户，未登录为 "0" */
	@DatabaseField(columnName = "userid")
	private String userid;

	@DatabaseField(columnName = "url")
	private String url;

	/* 下载目录 */
	@DatabaseField(columnName = "localPath")
	private String localPath;

	@DatabaseField(columnName = "totalSize")
	private Integer totalSize;

	/* 进度 0-100 */
	@DatabaseField(columnName = "currentProgress")
	private float currentProgress;

	@DatabaseField(columnName = "state")
	private int state;

	public void setId(Integer id) {
		this.id = id;
	}

	public void setBookid(Integer bookid) {
		this.bookid = bookid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public void setTotalSize(Integer totalSize) {
		this.totalSize = totalSize;
	}

	/**
	 * Reads the same field as getDownloadState.
	 */
	public int getState() {
		return state;
	}

	@Override
	public int getItemId() {
		// setId must run first: the Integer is unboxed here, and a null id throws
		// NullPointerException.
		return id;
	}

	@Override
	public void setCurrentProgress(float currentSize) {
		this.currentProgress = currentSize;
	}

	@Override
	public int getTotal() {
		// Unlike getItemId, a missing total reads as 0 rather than failing.
		return totalSize == null ? 0 : totalSize;
	}

	@Override
	public float getCurrentProgress() {
		return currentProgress;
	}

	@Override
	public void setDownloadState(int downloadState) {
		this.state = downloadState;
	}

	@Override
	public int getDownloadState() {
		return state;
	}

	@Override
	public String getDownloadUrl() {
		return url;
	}

	@Override
	public String getLocalPath() {
		return localPath;
	}
}
