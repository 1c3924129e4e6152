/*
 * Holds one favourite as Jackson reads it from the annotated keys; the class has only getters.
 */
package com.nd.k12.app.pocketlearning.api.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One favourite of v0.2/books/{id}/collect_contexts.
 */
public class BookCollectionResp implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This field is boxed, so it is null when the key is missing; unboxing it without a check
	 * throws.
	 */
	@JsonProperty("context_id")
	private Integer contextId;

	@JsonProperty("context_name")
	private String contextName;

	@JsonProperty("path")
	private String path;

	public Integer getContextId() {
		return contextId;
	}

	public String getContextName() {
		return contextName;
	}

	public String getPath() {
		return path;
	}
}
