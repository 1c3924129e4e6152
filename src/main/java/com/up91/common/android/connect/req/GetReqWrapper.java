/*
 * Only the nested Builder can create one, since the constructor is private; build hands the
 * builder's settings to the base class.
 */
package com.up91.common.android.connect.req;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * GET with the parameters in the query string.
 */
public class GetReqWrapper extends ReqWrapper {

	private GetReqWrapper(Builder builder) {
		super(builder);
	}

	@Override
	protected HttpUriRequest createRequest() {
		// No body is set, so the request carries only what is in the returned URL.
		return new HttpGet(urlWithQuery());
	}

	public static class Builder extends ReqWrapper.Builder<Builder, GetReqWrapper> {
		@Override
		public GetReqWrapper build() {
			return new GetReqWrapper(this);
		}
	}
}
