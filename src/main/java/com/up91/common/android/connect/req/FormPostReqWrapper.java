/*
 * Builds an Apache HttpPost to mUrl whose body is the inherited parameters as UTF-8 form-encoded
 * pairs. The constructor is private, so the nested Builder is the only way to create one.
 */
package com.up91.common.android.connect.req;

import com.up91.common.android.connect.ParamsPair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

/**
 * POST with the parameters as a UTF-8 form body.
 */
public class FormPostReqWrapper extends ReqWrapper {

	private FormPostReqWrapper(Builder builder) {
		super(builder);
	}

	@Override
	protected HttpUriRequest createRequest() {
		HttpPost post = new HttpPost(mUrl);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (ParamsPair<String, ?> pair : mParams) {
			// String.valueOf turns a null value into the text "null" rather than dropping the
			// pair; names go in unchanged.
			pairs.add(new BasicNameValuePair(pair.getName(), String.valueOf(pair.getValue())));
		}
		try {
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this branch does not run in practice.
			throw new IllegalStateException(e);
		}
		return post;
	}

	public static class Builder extends ReqWrapper.Builder<Builder, FormPostReqWrapper> {
		@Override
		public FormPostReqWrapper build() {
			return new FormPostReqWrapper(this);
		}
	}
}
