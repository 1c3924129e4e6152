/*
 * Holds one catalog node as Jackson reads it from the annotated keys; each node names its parent
 * through parentId.
 */
package com.nd.k12.app.pocketlearning.api.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One catalog node of v0.2/books/{id}/bookcatalogs; the root nodes have parent_id 0.
 */
public class BookCatalogResp implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These boxed Integer fields are null when the reply leaves out the key, and they must be
	 * compared with equals, not ==.
	 */
	@JsonProperty("id")
	private Integer id;

	@JsonProperty("parent_id")
	private Integer parentId;

	@JsonProperty("name")
	private String name;

	@JsonProperty("path")
	private String path;

	public Integer getId() {
		return id;
	}

	public Integer getParentId() {
		return parentId;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
