package com.nd.utilities.network;

import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;
import com.nd.smartcan.core.security.ErrorHandler;
import com.nd.smartcan.core.security.SecurityDelegate;
import com.nd.utilities.language.Json2Std;
import com.nd.utilities.language.StringUtils;
import com.nd.utilities.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP client of the data layer. The URL is a template whose "${name}" placeholders take the
 * bound arguments; GET fields go into the query, POST fields are sent as a JSON object. Before
 * each send the SecurityDelegate's handlers may add headers; on an error status its error handlers
 * may ask for one retry. isError() is true only when no response came back.
 */
public class HttpWrapper {

	public enum Method {
		GET, POST, PUT, DELETE
	}

	/**
	 * In milliseconds, used separately for connecting and for reading.
	 */
	private static final int TIMEOUT = 30000;
	/**
	 * The name is everything up to the first '}', e.g. "${user_id}" gives user_id.
	 */
	private static final Pattern ARGUMENT = Pattern.compile("\\$\\{([^}]+)\\}");

	private String mUrl;
	private Method mMethod;
	private Map<String, String> mArguments = new LinkedHashMap<String, String>();
	private Map<String, String> mGetFields = new LinkedHashMap<String, String>();
	private JSONObject mPostFields = new JSONObject();
	private Map<String, String> mHeaders = new LinkedHashMap<String, String>();

	private int mHttpStatus;
	private String mResponseString;
	private boolean mError;

	public HttpWrapper(String url) {
		this(url, false);
	}

	/**
	 * @param isPost send as POST instead of GET
	 */
	public HttpWrapper(String url, boolean isPost) {
		mUrl = url;
		// GET unless isPost; setMethod or post() can change it later.
		mMethod = isPost ? Method.POST : Method.GET;
	}

	public void addGetField(String key, String value) {
		mGetFields.put(key, value);
	}

	public void addPostField(String key, String value) throws JSONException {
		// The value may hold "${name}" placeholders; they are filled at send time, not here.
		mPostFields.put(key, value);
	}

	/**
	 * Adds every field of a JSON object text; empty text adds nothing.
	 */
	public void addPostJsonMap(String json) throws JSONException {
		if (StringUtils.isEmpty(json)) {
			return;
		}
		JSONObject fields = new JSONObject(json);
		Iterator<String> keys = fields.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Keys already present are overwritten. Nested values stay JSON objects or arrays, so
			// they are not filled with arguments.
			mPostFields.put(key, fields.get(key));
		}
	}

	public void addHeader(String key, String value) {
		mHeaders.put(key, value);
	}

	/**
	 * Binds "${key}" in the URL, the headers and the POST fields.
	 */
	public void bindArgument(String key, Object value) {
		// A null value binds the text "null".
		mArguments.put(key, String.valueOf(value));
	}

	public void delBindArgument(String key) {
		mArguments.remove(key);
	}

	/**
	 * GET, POST, PUT or DELETE in any case; another name makes the next send fail.
	 */
	public void setMethod(String method) {
		try {
			// A null name becomes "NULL", which is rejected like any unknown name.
			mMethod = Method.valueOf(String.valueOf(method).toUpperCase());
		} catch (IllegalArgumentException e) {
			Logger.e(HttpWrapper.class, "unsupported method " + method);
			mMethod = null;
		}
	}

	public Method getMethod() {
		return mMethod;
	}

	public String getUrl() {
		return mUrl;
	}

	/**
	 * The URL with the bound arguments (an unbound placeholder becomes empty) and the GET fields.
	 */
	public String getFinalUrl() {
		StringBuilder url = new StringBuilder(replaceArguments(mUrl, false));
		// Checked after the arguments are put in, so a template like "/a?x=1" adds fields with
		// '&': "/a?x=1&k=v".
		char separator = url.indexOf("?") == -1 ? '?' : '&';
		for (Map.Entry<String, String> field : mGetFields.entrySet()) {
			// Field names and values are form-encoded, so a space becomes '+'. Bound arguments in
			// the template are inserted without encoding.
			url.append(separator).append(encode(field.getKey())).append('=').append(encode(field.getValue()));
			separator = '&';
		}
		return url.toString();
	}

	/**
	 * A key for the request: MD5 of the method, the URL with the bound arguments, and the GET and
	 * POST fields whose names are not in except. Headers are left out.
	 */
	public String uniqueIdentifier(List<String> except) {
		StringBuilder src = new StringBuilder();
		// Unbound placeholders stay as "${name}" here, so a request differs from the same one with
		// that argument bound to an empty value.
		src.append(mMethod).append(' ').append(replaceArguments(mUrl, true));
		// Sorted by name, so the order fields were added in does not change the key. Example
		// source: "GET /a/5&g:b=2".
		for (Map.Entry<String, String> field : new TreeMap<String, String>(mGetFields).entrySet()) {
			if (except == null || !except.contains(field.getKey())) {
				src.append("&g:").append(field.getKey()).append('=').append(field.getValue());
			}
		}
		Map<String, Object> post = new TreeMap<String, Object>(postFields(true));
		for (Map.Entry<String, Object> field : post.entrySet()) {
			if (except == null || !except.contains(field.getKey())) {
				src.append("&p:").append(field.getKey()).append('=').append(field.getValue());
			}
		}
		try {
			return StringUtils.getMD5(src.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean post() {
		// Overrides any method set earlier.
		mMethod = Method.POST;
		return sendRequest();
	}

	/**
	 * Sends the request and reads the whole answer; false when no answer came back.
	 */
	public boolean sendRequest() {
		// Reset first, so nothing from a previous send is left if this one fails.
		mError = false;
		mHttpStatus = 0;
		mResponseString = null;
		if (mMethod == null) {
			mError = true;
			return false;
		}
		// At most two sends: the first, and one more if an error handler asks.
		boolean retried = false;
		while (true) {
			try {
				// Runs before every attempt, so headers changed by an error handler, such as a
				// refreshed token, apply to the retry.
				SecurityDelegate.getInstance().handleBeforeSend(new HttpWrapperSecurityDelegate(this));
				execute();
			} catch (ResourceException e) {
				Logger.e(HttpWrapper.class, "request refused before sending: " + getUrl());
				mError = true;
				return false;
			} catch (IOException e) {
				Logger.e(HttpWrapper.class, "request failed: " + getUrl() + " " + e);
				mError = true;
				return false;
			}
			// A status of 400 or more still counts as an answer: this returns true and isError()
			// stays false. Callers must check getHttpStatus().
			if (mHttpStatus >= 400 && !retried && retryAfterError()) {
				retried = true;
				continue;
			}
			return true;
		}
	}

	/**
	 * Lets the SecurityDelegate's error handlers see the error (e.g. refresh an expired token);
	 * true when one of them asks to send again.
	 */
	private boolean retryAfterError() {
		ResourceException error = new ResourceException(new Status(mHttpStatus));
		error.setExtraErrorInfo(ExtraErrorInfo.toObject(mResponseString));
		try {
			return SecurityDelegate.getInstance().handleError(new HttpWrapperSecurityDelegate(this), error)
					== ErrorHandler.HANDLE_METHOD_CONTINUE;
		} catch (RuntimeException e) {
			Logger.e(HttpWrapper.class, "error handler failed: " + e);
			return false;
		}
	}

	private void execute() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(getFinalUrl()).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Each send goes to the server; cached answers would hide status changes.
			conn.setUseCaches(false);
			conn.setRequestMethod(mMethod.name());
			conn.setRequestProperty("Accept", "application/json");
			for (Map.Entry<String, String> header : mHeaders.entrySet()) {
				// Headers with a null value are skipped. Unbound placeholders in header values
				// become empty.
				if (header.getValue() != null) {
					conn.setRequestProperty(header.getKey(), replaceArguments(header.getValue(), false));
				}
			}
			// DELETE and GET never send a body. An empty POST or PUT goes without a body and
			// without Content-Type.
			if ((mMethod == Method.POST || mMethod == Method.PUT) && mPostFields.length() > 0) {
				byte[] body = new JSONObject(postFields(false)).toString().getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				try {
					// The body must be fully written before getResponseCode, which completes the
					// request.
					out.write(body);
				} finally {
					out.close();
				}
			}
			mHttpStatus = conn.getResponseCode();
			// For error statuses HttpURLConnection throws from getInputStream, so the body is read
			// from the error stream. That stream may be null, which gives "".
			InputStream in = mHttpStatus >= 400 ? conn.getErrorStream() : conn.getInputStream();
			mResponseString = in == null ? "" : read(in);
		} finally {
			// Runs even after an IOException, so a failed send does not keep the connection.
			conn.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] data = new byte[4096];
			int count;
			while ((count = in.read(data)) != -1) {
				buffer.write(data, 0, count);
			}
			// Always decoded as UTF-8, whatever charset the server names.
			return new String(buffer.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * The POST fields with the bound arguments put into their string values.
	 */
	private Map<String, Object> postFields(boolean keepUnbound) {
		Map<String, Object> fields = new LinkedHashMap<String, Object>();
		Iterator<String> keys = mPostFields.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = mPostFields.opt(key);
			// Only string values get arguments. Numbers, booleans and nested JSON go unchanged.
			fields.put(key, value instanceof String ? replaceArguments((String) value, keepUnbound) : value);
		}
		return fields;
	}

	private String replaceArguments(String src, boolean keepUnbound) {
		if (src == null) {
			return "";
		}
		Matcher m = ARGUMENT.matcher(src);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String value = mArguments.get(m.group(1));
			if (value == null) {
				// For sending, unbound placeholders are removed: "/u/${id}" becomes "/u/". For the
				// cache key they are kept.
				value = keepUnbound ? m.group() : "";
			}
			// quoteReplacement makes '$' and '\' in a bound value literal; otherwise they would be
			// read as group references.
			m.appendReplacement(out, Matcher.quoteReplacement(value));
		}
		m.appendTail(out);
		return out.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean isError() {
		// Also true when the method was rejected by setMethod.
		return mError;
	}

	public int getHttpStatus() {
		return mHttpStatus;
	}

	public String getResponseString() {
		return mResponseString;
	}

	/**
	 * The answer as a map; empty when it is not a JSON object.
	 */
	public Map<String, Object> getRetrievedJson() {
		// Parsed again on every call. Before a send, or after a failed one, the response is null
		// and the map is empty.
		return new Json2Std(mResponseString).getDataMap();
	}

	/**
	 * The answer as a list; empty when it is not a JSON array.
	 */
	public List<Object> getlRetrievedJson() {
		return new Json2Std(mResponseString).getResultArray();
	}
}
