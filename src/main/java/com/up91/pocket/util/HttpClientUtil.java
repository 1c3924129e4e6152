/*
 * Sends HTTP GET and form POST requests with Apache HttpClient and returns the response body as
 * one string. Each call builds a fresh client with a 7 s connect timeout and a 10 s read timeout,
 * reads the entity line by line, and closes the reader in a finally block. Both methods handle
 * errors the same way: protocol and I/O errors propagate unchanged, while runtime errors abort the
 * request and are wrapped in a checked Exception.
 */
package com.up91.pocket.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpClientUtil {
	private static int timeoutConnection = 7 * 1000;// 连接超时
	private static int timeoutSocket = 10 * 1000;// 获取数据超时

	/**
	 * Returns a new client on each call, so no connection pool or cookie store is shared between
	 * requests.
	 */
	private static HttpClient getHttpClient() {
		HttpParams httpParams = new BasicHttpParams();//http参数对象
		HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
		return new DefaultHttpClient(httpParams);
	}

	/**
	 * 发送Get请求，并读取返回数据
	 * @param url 请求地址
	 * @param methodName 参数列表
	 * @return
	 * @throws Exception
	 */
	public static String doGet(String url, String methodName) throws Exception {
		HttpClient httpClient = HttpClientUtil.getHttpClient();
		HttpContext localContext = new BasicHttpContext();
		// methodName is appended verbatim after a question mark, so the caller supplies an already
		// encoded query; for example "a=1&b=2" yields url?a=1&b=2.
		HttpGet httpGet = new HttpGet(url + "?" + methodName);
		BufferedReader reader = null;
		try {
			HttpResponse response = httpClient.execute(httpGet, localContext);
			HttpEntity resEntity = response.getEntity();
			InputStream is = resEntity.getContent();
			// InputStreamReader is given no charset here, so the platform default decodes the
			// body. Lines are joined without separators, and the body is read whatever the HTTP
			// status.
			reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String tmpStr = null;
			while ((tmpStr = reader.readLine()) != null) {
				sb.append(tmpStr);
			}
			return sb.toString();
		} catch (ClientProtocolException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (RuntimeException e) {
			// Aborting releases the underlying connection before the runtime error is rethrown as
			// a checked exception.
			httpGet.abort();
			throw new Exception(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 发送HttpPost表单请求，并读取返回数据
	 * @param uri 请求URL地址
	 * @param params  请求参数
	 * @return
	 * @throws Exception
	 */
	public static String doPOST(String uri, List<NameValuePair> params)  throws Exception{
		// 设置http参数
		HttpParams httpParams = new BasicHttpParams();//http参数对象
		HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
		// Same client setup as getHttpClient, repeated inline.
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpPost httpPost = new HttpPost(uri);
		BufferedReader reader = null;
		try {
			// 添加请求参数
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity resEntity = response.getEntity();
			InputStream is = resEntity.getContent();
			reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String tmpStr = null;
			while ((tmpStr = reader.readLine()) != null) {
				sb.append(tmpStr);
			}
			return sb.toString();
		} catch (ClientProtocolException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (RuntimeException e) {
			httpPost.abort();
			throw new Exception(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
