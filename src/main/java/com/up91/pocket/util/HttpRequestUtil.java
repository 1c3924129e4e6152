package com.up91.pocket.util;

import com.nd.k12.app.common.util.ConfigProperty;
import com.up91.common.android.postq.CommonRequest;
import com.up91.pocket.exception.ServerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The app's HTTP calls: HttpClientUtil's GET and form POST, with any failure turned into a
 * ServerException.
 */
public class HttpRequestUtil {

	/**
	 * GET url?query; a null query is sent as an empty one.
	 */
	public static String doGet(String url, String query) throws ServerException {
		try {
			return HttpClientUtil.doGet(url, query == null ? "" : query);
		} catch (Exception e) {
			// Any exception, runtime ones included, becomes a ServerException, so callers handle
			// one checked type.
			throw new ServerException("服务器连接失败", e);
		}
	}

	public static String doPOST(String url, List<NameValuePair> params) throws ServerException {
		try {
			return HttpClientUtil.doPOST(url, params);
		} catch (Exception e) {
			throw new ServerException("服务器连接失败", e);
		}
	}

	/**
	 * Posts a queued request straight to the API server that JsonClient uses (setting
	 * "up91.api.url"), without JsonClient's local rules.
	 */
	public static String doPOST(CommonRequest request) throws ServerException {
		// The method name is appended as it is to the configured base URL.
		return doPOST(ConfigProperty.get("up91.api.url") + request.getMethodName(), getNameValuePair(request.getParams()));
	}

	/**
	 * Form fields from a parameter map; a null map gives no fields.
	 */
	public static List<NameValuePair> getNameValuePair(HashMap<String, String> params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// HashMap order, so the order of the form fields on the wire is unspecified.
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		return pairs;
	}
}
