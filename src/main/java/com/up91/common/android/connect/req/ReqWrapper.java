package com.up91.common.android.connect.req;

import com.up91.common.android.connect.Params;
import com.up91.common.android.connect.ParamsPair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * One request to send: url, command name (for logs), parameters and header parameters. Subclasses
 * decide how the parameters travel (query string, form or JSON body).
 */
public abstract class ReqWrapper {

	protected String mUrl;
	protected String mCmdName;
	protected Params mParams;
	protected Params mHeaderParams;

	protected ReqWrapper(Builder<?, ?> builder) {
		mUrl = builder.mUrl;
		mCmdName = builder.mCmdName;
		// A missing Params becomes an empty one, so addParam and urlWithQuery never meet null;
		// header params may stay null.
		mParams = builder.mParams != null ? builder.mParams : new Params();
		mHeaderParams = builder.mHeaderParams;
	}

	public void addParam(String name, String value) {
		mParams.put(name, value);
	}

	/**
	 * Replaces the value of the first parameter with this name, or adds it when there is none.
	 */
	public void replaceParam(String name, String value) {
		int index = mParams.indexOfByKey(0, name);
		if (index < 0) {
			addParam(name, value);
		} else if (value != null) {
			mParams.set(index, new ParamsPair<String, String>(name, value));
		}
	}

	public Params getHeaderParams() {
		return mHeaderParams;
	}

	/**
	 * The HTTP request, with the header parameters as headers.
	 */
	public HttpUriRequest genRequest() {
		HttpUriRequest request = createRequest();
		if (mHeaderParams != null) {
			for (ParamsPair<String, ?> pair : mHeaderParams) {
				// Values go through String.valueOf, so a null value becomes the header text
				// "null".
				request.addHeader(pair.getName(), String.valueOf(pair.getValue()));
			}
		}
		return request;
	}

	protected abstract HttpUriRequest createRequest();

	public String dump() {
		return getClass().getSimpleName() + " [" + mCmdName + "] " + mUrl + " params: " + mParams + " headers: "
				+ mHeaderParams;
	}

	/**
	 * The url with the parameters as a UTF-8 encoded query string.
	 */
	protected String urlWithQuery() {
		if (mParams.isEmpty()) {
			return mUrl;
		}
		StringBuilder sb = new StringBuilder(mUrl);
		// Extends a query already in the url: "a?x=1" with {y: 2} gives "a?x=1&y=2".
		sb.append(mUrl.indexOf('?') < 0 ? '?' : '&');
		boolean first = true;
		for (ParamsPair<String, ?> pair : mParams) {
			if (!first) {
				sb.append('&');
			}
			// Names and values are form-encoded, so a space becomes + and & becomes %26; a null
			// value is sent as "null".
			sb.append(encode(pair.getName())).append('=').append(encode(String.valueOf(pair.getValue())));
			first = false;
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this is not reached.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The unchecked casts hold as long as each subclass passes itself as B, as
	 * JsonPostReqWrapper.Builder does.
	 */
	@SuppressWarnings("unchecked")
	public static abstract class Builder<B extends Builder<B, R>, R extends ReqWrapper> {
		String mUrl;
		String mCmdName;
		Params mParams;
		Params mHeaderParams;

		public B url(String url) {
			mUrl = url;
			return (B) this;
		}

		public B cmdName(String cmdName) {
			mCmdName = cmdName;
			return (B) this;
		}

		public B params(Params params) {
			mParams = params;
			return (B) this;
		}

		public B header(Params headerParams) {
			mHeaderParams = headerParams;
			return (B) this;
		}

		public abstract R build();
	}
}
