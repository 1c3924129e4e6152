/*
 * Builds an HTTP POST whose body is the JSON text given to the Builder and whose parameters are
 * UTF-8 encoded into the query string by urlWithQuery. genRequest in ReqWrapper then adds the
 * header parameters to the request made here.
 */
package com.up91.common.android.connect.req;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

/**
 * POST with a JSON body; parameters (such as an access token) go in the query string.
 */
public class JsonPostReqWrapper extends ReqWrapper {

	private String mJsonEntity;

	private JsonPostReqWrapper(Builder builder) {
		super(builder);
		mJsonEntity = builder.mJsonEntity;
	}

	@Override
	protected HttpUriRequest createRequest() {
		HttpPost post = new HttpPost(urlWithQuery());
		// A null JSON text is sent as an empty body rather than failing, still marked as
		// application/json.
		post.setEntity(new StringEntity(mJsonEntity == null ? "" : mJsonEntity, ContentType.APPLICATION_JSON));
		return post;
	}

	@Override
	public String dump() {
		// Appends the raw JSON text to the base dump, so a null body shows as "json: null".
		return super.dump() + " json: " + mJsonEntity;
	}

	public static class Builder extends ReqWrapper.Builder<Builder, JsonPostReqWrapper> {
		String mJsonEntity;

		public Builder jsonEntity(String jsonEntity) {
			mJsonEntity = jsonEntity;
			return this;
		}

		@Override
		public JsonPostReqWrapper build() {
			return new JsonPostReqWrapper(this);
		}
	}
}
