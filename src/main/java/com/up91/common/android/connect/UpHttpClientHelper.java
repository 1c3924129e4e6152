/*
 * Sends HTTP requests to API endpoints and returns the response bodies as strings. The doGet,
 * doPost and doPostJson overloads turn a command into a URL through the subclass's getApiUrl, wrap
 * it with parameters and headers in a ReqWrapper, and hand it to doRequest. doRequest builds a
 * client with timeouts and an optional mobile proxy, runs prepareRequest, then calls sendRequest.
 * sendRequest executes the call, checks the status, notifies the before and after listeners, and
 * lets an optional response listener rewrite the body. sendMultRequest splits a JSON array
 * response into one string per element.
 */
package com.up91.common.android.connect;

import com.up91.common.android.connect.req.FormPostReqWrapper;
import com.up91.common.android.connect.req.GetReqWrapper;
import com.up91.common.android.connect.req.JsonPostReqWrapper;
import com.up91.common.android.connect.req.ReqWrapper;
import com.up91.common.android.exception.NetworkException;
import com.up91.common.android.exception.NullAccessTokenException;
import com.up91.common.android.helper.L;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http调用的帮助类
 */
public abstract class UpHttpClientHelper {
	/**
	 * Connect timeout in milliseconds: 5 * 1000 = 5000 ms. It is used only as the starting value
	 * of mDefaultConnTimeout.
	 */
	private static final int DEFAULT_CONN_TIMEOUT = 5 * 1000;
	/**
	 * Socket read timeout in milliseconds: 10 * 1000 = 10000 ms.
	 */
	private static final int DEFAULT_READ_TIMEOUT = 10 * 1000;

	/**
	 * Uses the runtime class's simple name, so each subclass logs under its own name.
	 */
	protected final String TAG = getClass().getSimpleName();

	/**
	 * These are the hooks run on each request. The prepare listener and the header handler run in
	 * prepareRequest. The before and after listeners surround execute in sendRequest. The response
	 * listener may replace the body afterwards. Each may be null, and a null hook is skipped.
	 */
	private OnPrepareRequestListener mOnPrepareRequestListener;
	private OnResponseEntityObtainedListener mOnResponseEntityObtainedListener;
	private OnHandleHeaderParamsListener mOnHandleHeaderParamsListener;
	private BeforeRequest mBeforeRequestListener;
	private AfterRequest mAfterRequestListener;
	private int mDefaultReadTimeout = DEFAULT_READ_TIMEOUT;
	private int mDefaultConnTimeout = DEFAULT_CONN_TIMEOUT;
	/**
	 * When true, which is the default, any status other than 200 raises NetworkException before
	 * the body is read. When false, error bodies are returned like normal ones.
	 */
	private boolean mCheckStatusCodeOrNot = true;

	public UpHttpClientHelper() {
		L.d(TAG, "build over");
	}

	/**
	 * Affects only clients that initHttpClient builds after this call, because the value is read
	 * when each client is created.
	 */
	protected void setDefaultConnTimeout(int defaultConnTimeout) {
		this.mDefaultConnTimeout = defaultConnTimeout;
	}

	protected void setDefaultReadTimeout(int defaultReadTimeout) {
		this.mDefaultReadTimeout = defaultReadTimeout;
	}

	/**
	 * 提供请求前置切面
	 * 
	 * @param onPrepareRequestListener
	 */
	protected void setOnPrepareRequestListener(OnPrepareRequestListener onPrepareRequestListener) {
		mOnPrepareRequestListener = onPrepareRequestListener;
	}
	
	/**
	 * 对Response切面进行覆盖
	 * 
	 * @param onResponseEntityObtainedListener
	 */
	protected void setOnResponseEntityObtainedListener(
			OnResponseEntityObtainedListener onResponseEntityObtainedListener) {
		mOnResponseEntityObtainedListener = onResponseEntityObtainedListener;
	}

	protected void setOnHandleHeaderParamsListener(OnHandleHeaderParamsListener mOnHandleHeaderParamsListener) {
		this.mOnHandleHeaderParamsListener = mOnHandleHeaderParamsListener;
	}
	
	public void setBeforeRequestListener(BeforeRequest beforeRequestListener) {
		this.mBeforeRequestListener = beforeRequestListener;
	}
	
	public void setAfterRequestListener(AfterRequest afterRequest) {
		this.mAfterRequestListener = afterRequest;
	}
	
	/**
	 * isTimeOut is true only when an IOException that isTimeOutException accepts ended the
	 * request.
	 */
	private void notifyAfterRequest(ReqWrapper reqWrapper, boolean isTimeOut) {
		if (mAfterRequestListener != null) {
			mAfterRequestListener.afterRequest(reqWrapper, isTimeOut);
		}
	}

	private void notifyBeforeRequest(ReqWrapper reqWrapper) {
		if (mBeforeRequestListener != null) {
			mBeforeRequestListener.beforeRequest(reqWrapper);
		}
	}
	
	/**
	 * 提供请求前置切面
	 */
	public OnPrepareRequestListener getOnPrepareRequestListener() {
		return mOnPrepareRequestListener;
	}

	/**
	 * 对Response切面进行覆盖
	 */
	public OnResponseEntityObtainedListener getOnResponseEntityObtainedListener() {
		return mOnResponseEntityObtainedListener;
	}
	
	public OnHandleHeaderParamsListener getOnHandleHeaderParamsListener() {
		return mOnHandleHeaderParamsListener;
	}
	
	public void checkStatusCodeOrNot(boolean check) {
		this.mCheckStatusCodeOrNot = check;
	}
	
	public boolean isCheckStatusCodeOrNot() {
		return this.mCheckStatusCodeOrNot;
	}


	/**
	 * Passes the command again as cmdName, so the request is labelled with its own command.
	 */
	public String doGet(String command, Params params) {
		return doGet(command, params, command);
	}

	public String doGet(String command, Params params, String cmdName) {
		GetReqWrapper req = new GetReqWrapper.Builder().url(getApiUrl(command)).cmdName(cmdName).params(params)
				.build();
		return doRequest(req);
	}

	/**
	 * 获取带有请求头的API
	 * 
	 * @param command
	 * @param parameter 其请求参数
	 * @param headerParameter 在header中加入的参数
	 * @return json String
	 */
	public String doGet(String command, Params parameter, Params headerParameter) {
		// No cmdName is given to the builder in this overload, unlike the three-argument overload
		// that takes a cmdName.
		GetReqWrapper req = new GetReqWrapper.Builder().url(getApiUrl(command)).params(parameter)
				.header(headerParameter).build();
		return doRequest(req);
	}

	public String doGet(String command, Params params, String cmdName, Params headerParameter) {
		GetReqWrapper req = new GetReqWrapper.Builder().url(getApiUrl(command)).cmdName(cmdName).params(params).header(headerParameter)
				.build();
		return doRequest(req);
	}

	/**
	 * Like doGet, this uses the command as cmdName and sends the parameters as a form POST.
	 */
	public String doPost(String command, Params params) {
		return doPost(command, params, command);
	}

	public String doPost(String command, Params params, String cmdName) {
		FormPostReqWrapper req = new FormPostReqWrapper.Builder().url(getApiUrl(command)).cmdName(cmdName)
				.params(params).build();
		return doRequest(req);
	}

	public String doPost(String command, Params params, Params headerParameters) {
		FormPostReqWrapper req = new FormPostReqWrapper.Builder().url(getApiUrl(command)).params(params)
				.header(headerParameters).build();
		return doRequest(req);
	}

	public String doPost(String command, Params params, String cmdName, Params headerParameters) {
		FormPostReqWrapper req = new FormPostReqWrapper.Builder().url(getApiUrl(command)).cmdName(cmdName)
				.params(params).header(headerParameters).build();
		return doRequest(req);
	}

	/**
	 * Sends jsonEntity as the body of a JSON POST, with the command doubling as cmdName.
	 */
	public String doPostJson(String command, String jsonEntity) {
		return doPostJson(command, jsonEntity, command);
	}

	public String doPostJson(String command, String jsonEntity, String cmdName) {
		JsonPostReqWrapper req = new JsonPostReqWrapper.Builder().jsonEntity(jsonEntity).url(getApiUrl(command))
				.cmdName(cmdName).build();
		return doRequest(req);
	}

	public String doPostJson(String command, String jsonEntity, Params headerParameters) {
		JsonPostReqWrapper req = new JsonPostReqWrapper.Builder().jsonEntity(jsonEntity).url(getApiUrl(command))
				.header(headerParameters).build();
		return doRequest(req);
	}

	public String doPostJson(String command, String jsonEntity, String cmdName, Params headerParameters) {
		JsonPostReqWrapper req = new JsonPostReqWrapper.Builder().jsonEntity(jsonEntity).url(getApiUrl(command))
				.cmdName(cmdName).header(headerParameters).build();
		return doRequest(req);
	}

	/**
	 * 最简单的request调用API,使用均为ReqWrapper, 若需手动定制参数,则需先构建一份ReqWrapper
	 * 
	 * @param req
	 * @return json string
	 * @see ReqWrapper
	 */
	public String doRequest(ReqWrapper req) {
		// build request client
		HttpClient httpClient = initHttpClient();
		// Every call builds a fresh client with the current timeouts and proxy, so cookies and
		// connections never carry over between calls. Use the two-argument form to share one
		// client.
		try {
			return doRequest(httpClient, req);
		} finally {
			// Only the client created here is shut down; a client passed in stays usable.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 使用现有的HttpClient来做请求调用, 若需使用cookie等特殊功能, 则可以使用
	 */
	public String doRequest(HttpClient httpClient, ReqWrapper req) {
		// The request is prepared before it is sent, so parameters a listener adds are already
		// present when genRequest builds the request. OAuthBaseAdapter's access token is one
		// example.
		ReqWrapper reqWrapper = prepareRequest(httpClient, req);
		return sendRequest(httpClient, reqWrapper);
	}

	/**
	 * @param command
	 * @param parameter
	 *            一般为命令参数
	 * @return json string
	 */
	@Deprecated
	public String doRequest(Verb verb, String api, String command, Params parameter, Params headerParameter) {
		// 只支持POST
		if (verb != Verb.POST) {
			// Only POST is accepted. The URL is api and command joined directly, without
			// getApiUrl.
			throw new UnsupportedOperationException();
		}
		FormPostReqWrapper req = new FormPostReqWrapper.Builder().url(api + command).params(parameter).header(headerParameter).build();
		return doRequest(req);
	}

	/**
	 * Both remaining deprecated request forms throw UnsupportedOperationException on every call.
	 */
	@SuppressWarnings("unused")
	@Deprecated
	private String doRequestByFixAPI(Verb verb, String command, Params parameter, Params headerParameter) {
		throw new UnsupportedOperationException();
	}

	@Deprecated
	public String doRequestByURL(Verb verb, String url, Params parameter, Params headerparams) {
		throw new UnsupportedOperationException();
	}

	/**
	 * 获取方法的API
	 * 
	 * @param command
	 * @return 完整的请求API
	 */
	protected abstract String getApiUrl(String command);

	/**
	 * Builds a new DefaultHttpClient with the configured connect and read timeouts.
	 */
	protected HttpClient initHttpClient() {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, mDefaultConnTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, mDefaultReadTimeout);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);

		// The proxy from getAPN is set only while NetStateManager records a mobile connection. In
		// any other state, or when getAPN returns null, the client connects directly.
		if (NetStateManager.NetState.MOBILE == NetStateManager.CUR_NETSTATE) {
			HttpHost proxy = NetStateManager.getAPN();
			if (proxy != null) {
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
		}

		return httpClient;
	}
	
	/**
	 * The prepare listener runs first, so headers it adds are visible to the header handler. The
	 * handler is skipped when the request has no header Params. The same req is returned, changed
	 * in place.
	 */
	protected ReqWrapper prepareRequest(HttpClient httpClient, ReqWrapper req) {
		// 前置的,因为考虑到头部加入的形式,整备形式
		if (mOnPrepareRequestListener != null) {
			mOnPrepareRequestListener.onPrepareRequest(httpClient, req);
		}
		
		Params headerParams = req.getHeaderParams();
		if (headerParams != null && mOnHandleHeaderParamsListener != null) {
			mOnHandleHeaderParamsListener.onHandleHeaderParams(req, headerParams);
		}
		
		return req;
	}
	
	/**
	 * 发送请求
	 * 
	 * @param httpClient
	 * @param reqWrapper
	 * @return
	 */
	protected String sendRequest(HttpClient httpClient, ReqWrapper reqWrapper) {
		return sendRequest(httpClient, reqWrapper, true);
	}

	/**
	 * 发送请求
	 * 
	 * @param httpClient
	 * @param reqWrapper
	 * @param isIntercept 是否对返回结果进行切面拦截
	 * @return
	 */
	protected String sendRequest(HttpClient httpClient, ReqWrapper reqWrapper, boolean isIntercept) {
		String rlt = null;
		
		// genRequest runs before any listener is told, so if it throws, neither the before nor the
		// after listener is called.
		HttpUriRequest request = reqWrapper.genRequest();
		
		notifyBeforeRequest(reqWrapper);
		
		boolean isTimeOut = false;
		
		L.i("Request", reqWrapper.dump());
		
		try {
			// The inner try sorts failures by type. The outer finally tells the after listener in
			// every case once execution has begun, whether the call succeeded or failed.
			try {
				// send request
				HttpResponse response = httpClient.execute(request);
				
				// check status code
				int status = response.getStatusLine().getStatusCode();
				// With the check on, a status such as 404 or 500 fails the call with
				// NetworkException and the body is never read.
				if (mCheckStatusCodeOrNot && HttpStatus.SC_OK != status) {
					throw new NetworkException();
				}
				
				HttpEntity entity = response.getEntity();
				// Reads and consumes the whole body. It uses the entity's declared charset, or
				// ISO-8859-1 when none is given.
				rlt = EntityUtils.toString(entity);
			} catch (IOException e) {
				// The flag is set before wrapping so the finally can report it. NetworkException
				// must be unchecked, because this method declares no throws clause.
				isTimeOut = isTimeOutException(e);
				e.printStackTrace();
				throw new NetworkException(e);
			} catch (RuntimeException rte) {
				rte.printStackTrace();
				// Any other runtime failure aborts the underlying request, which releases its
				// connection, and is then rethrown unchanged.
				request.abort();
				throw rte;
			}
		} finally {
			notifyAfterRequest(reqWrapper, isTimeOut);
		}
	
		// After logging, the response listener may replace the body, but only when isIntercept is
		// true and a listener is set. The non-short-circuit & is harmless here because both
		// operands are plain booleans.
		L.i("Response", rlt);
		
		// 判断切面是否需要,以及是否已被设置
		if (isIntercept & mOnResponseEntityObtainedListener != null) {
			// 返回后置切面
			rlt = mOnResponseEntityObtainedListener.onResponseEntityObtained(rlt, this, httpClient, reqWrapper);
		}
		
		return rlt;
	}
	
	/**
	 * 判断给定的异常是否属于请求超时
	 * @param e
	 * @return
	 */
	private static boolean isTimeOutException(IOException e) {
		// Connect, socket and pool timeouts count as timeouts, and so does any
		// ClientProtocolException. Every other IOException, such as an unknown host, gives false.
		return e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException ||
				e instanceof ConnectionPoolTimeoutException || e instanceof ClientProtocolException;
	}
	
	/**
	 * 一次发送多个请求，如果服务器端返回的是多个请求返回结果的JSON数组的话可以将每个单独的JSON结果得到.
	 * 
	 * @param httpClient
	 * @param reqWrapper
	 * @return
	 */
	protected List<String> sendMultRequest(HttpClient httpClient, ReqWrapper reqWrapper) {
		// Interception is off for the combined body, so the listener never sees the whole array
		// and instead gets each element separately in getMultResults.
		String rlt = sendRequest(httpClient, reqWrapper, false);

		// 因为这里不是单个的请求,只有服务器使用前端聚请求接口, 这个形式才会成立
		return getMultResults(rlt, httpClient, reqWrapper);
	}
	
	private List<String> getMultResults(String rlt, HttpClient httpClient, ReqWrapper reqWrapper) {
		boolean doesIntercept = mOnResponseEntityObtainedListener != null;
		try {
			// The body must be a JSON array of objects. For example, [{"a":1},{"b":2}] yields the
			// strings {"a":1} and {"b":2}. A body that is not an array, or any element that is not
			// an object, makes the whole call return null.
			JSONArray jsonArray = new JSONArray(rlt);
			List<String> rlts = new ArrayList<String>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jObject = jsonArray.getJSONObject(i);
				String singleCmdRlt = jObject.toString();

				// 判断切面是否需要,以及是否已被设置
				if (doesIntercept) {
					// 返回后置切面,不传入httpClient以避免二次请求
					singleCmdRlt = mOnResponseEntityObtainedListener.onResponseEntityObtained(singleCmdRlt, this,
							null, reqWrapper);
				}
				// The results keep the array's order, so entry i comes from element i after any
				// rewrite by the listener.
				rlts.add(singleCmdRlt);
			}
			return rlts;
		} catch (JSONException e) {
			// A parse failure is printed and falls through to the null return instead of
			// propagating.
			e.printStackTrace();
		} catch (NullAccessTokenException e) {
			// 不应该出现这个异常
		}

		// Callers get null rather than an empty list when parsing fails or the listener throws
		// NullAccessTokenException, and results already collected are dropped. The listener
		// receives a null client here, and OAuthBaseAdapter throws that exception after a
		// successful renew.
		return null;
	}
	
	/**
	 * Response切面
	 * 需要提供语义性质的方法名
	 */
	public interface OnResponseEntityObtainedListener {
		
		/**
		 * The value returned becomes the result of sendRequest. httpClient is null when this is
		 * called per element from getMultResults, so implementations cannot count on being able to
		 * resend.
		 */
		String onResponseEntityObtained(String responseEntity, UpHttpClientHelper beLinkRow,
				HttpClient httpClient, ReqWrapper request);
	}

	/**
	 * 请求前置切面
	 * 类似于Response的切面作用
	 * 需要提供语义性质的方法名
	 */
	public interface OnPrepareRequestListener {
		/**
		 * Called before header handling with the request to change in place; httpClient is the
		 * client that will send it.
		 */
		void onPrepareRequest(HttpClient httpClient, ReqWrapper req);
	}
	
	/**
	 * 在处理好HttpHeader......之后, 请求之前执行
	 */
	public interface BeforeRequest {
		/**
		 * Runs after the request has been generated and just before it is executed. It is skipped
		 * if genRequest throws.
		 */
		void beforeRequest(ReqWrapper reqWrapper);
	}
	
	/**
	 * 在Request结束之后执行
	 */
	public interface AfterRequest {
		/**
		 * Called once per sendRequest that began execution, on success or failure. isTimeOut
		 * reports what isTimeOutException decided.
		 */
		void afterRequest(ReqWrapper reqWrapper, boolean isTimeOut);
	}
	
	public interface OnHandleHeaderParamsListener {
		/**
		 * Receives the request's header Params after the prepare listener has run, and only when
		 * those Params are non-null.
		 */
		void onHandleHeaderParams(ReqWrapper req, Params headerParams);
	}
}
