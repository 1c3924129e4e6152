package com.up91.common.android.connect;

import android.text.TextUtils;

import com.up91.common.android.connect.UpHttpClientHelper.OnPrepareRequestListener;
import com.up91.common.android.connect.UpHttpClientHelper.OnResponseEntityObtainedListener;
import com.up91.common.android.connect.req.ReqWrapper;
import com.up91.common.android.exception.NullAccessTokenException;

import org.apache.http.client.HttpClient;

/**
 * OAuth的基础服务类
 * 1. 在OAuth API被成功返回后包装返回数据,并判断Access Token是否有效,若无效则尝试重新获取
 * @see com.up91.common.android.connect.UpHttpClientHelper.OnResponseEntityObtainedListener#onResponseEntityObtained(String, UpHttpClientHelper, HttpClient, ReqWrapper)
 * 1.1 若Access Token已经失效,则尝试renew token流程,若成功即重新发起请求,提取相应信息返回
 * 1.2 若Access Token未失效,则一般原样提取出信息返回
 * 2. 重写UpHttpClientHelper的onPrepareRequest,附加oAuth的access token到请求中
 * 3. 提供获取OAuth2的access token的接口
 * 
 * oAuth2 api req process:
 * case 1: first req with access token
 * case 1.1: req success -> first resp
 * case 1.2: req invalid -> renew token -> renew succ -> second req with access token -> second resp
 * case 1.3: req invalid -> renew token -> renew fail -> throw exception (dosen't second req, so there is no second resp)
 * 
 * case 2: first req with access token
 * case 2.1: req success -> no second req -> first resp
 * case 2.2: req invalid -> no second req -> first resp
 */
public abstract class OAuthBaseAdapter implements OnPrepareRequestListener, OnResponseEntityObtainedListener {
	/**
	 * API外层共用的UpHttpClientHelper,不能修改
	 */
	private UpHttpClientHelper mUpHttpClientHelper;
	/**
	 * 设置OAuth获取API成功之后的Entity获取回调,本类回调会优先被调用
	 * -- 并不推荐设置这个东西
	 */
	private OnResponseEntityObtainedListener mOnResponseEntityObtainedListener;
	/**
	 * 检测access token是否过期
	 */
	private boolean mDoesDetectAccessTokenExpired = true;
	/**
	 * 当前有效的access token
	 */
	private String mAccessToken;
	/**
	 * access token是否已经过期
	 */
	private boolean mIsAccessTokenExpired;
	/**
	 * 最后一次renew token的时间,若token被置空,会清空此时间
	 */
	private long lastRenewTokenTime = 0;

	/**
	 * 总的构造
	 * 
	 * @param upHttpClientHelper
	 * @param onResponseEntityObtainedListener 
	 * -- 并不推荐设置这个东西
	 */
	public OAuthBaseAdapter(UpHttpClientHelper upHttpClientHelper, OnResponseEntityObtainedListener onResponseEntityObtainedListener) {
		super();
		mUpHttpClientHelper = upHttpClientHelper;
		mOnResponseEntityObtainedListener = onResponseEntityObtainedListener;
	}

	public OAuthBaseAdapter() {
		
	}

	/**
	 * 提醒Access Token过期
	 */
	public void notifyAccessTokenExpired() {
		mIsAccessTokenExpired = true;
	}

	/**
	 * 获取底层的Http请求组件
	 * 
	 * @return
	 */
	public UpHttpClientHelper getUpHttpClientHelper() {
		return mUpHttpClientHelper;
	}

	@Override
	public void onPrepareRequest(HttpClient httpClient, ReqWrapper req) {
		// An empty or null token adds no parameter, so the request goes out without one.
		if (!TextUtils.isEmpty(mAccessToken)) {
			req.addParam(getAccessTokenFieldName(), mAccessToken);
		}
	}
	
	/**
	 * Returns true when no renew time is recorded, and also within 60 seconds of the last
	 * setAccessToken with a non-null token, e.g. 30 000 ms after it.
	 */
	private boolean isHasRenewToken() {
		// 60秒内如果发生了刷新
		return lastRenewTokenTime == 0 || (System.currentTimeMillis() - lastRenewTokenTime) < 60 * 1000;
	}
	
	/**
	 * 更新AccessToken
	 */
	protected void setAccessToken(String token) {
		// A null token resets the time to 0, which isHasRenewToken counts as a recent renew.
		lastRenewTokenTime = token == null ? 0 : System.currentTimeMillis();
		this.mAccessToken = token;
	}
	
	@Override
	public String onResponseEntityObtained(String responseEntity, UpHttpClientHelper upHttpClient,
			HttpClient httpClient, ReqWrapper request) {
		//内部的回调
		String result = responseEntity;
		
		// The outside listener runs first; the retry below replaces its result.
		if (mOnResponseEntityObtainedListener != null) {
			result = mOnResponseEntityObtainedListener.onResponseEntityObtained(responseEntity, upHttpClient, httpClient,
					request);
		}
		
		// 只检测oauth2的access token是否过期的情况
		if (mDoesDetectAccessTokenExpired) {
			// Expiry is only flagged from outside through notifyAccessTokenExpired; a response on
			// its own never sets it.
			if (mIsAccessTokenExpired) {
				// 尝试去renew token
				mIsAccessTokenExpired = !renewAccessToken(mAccessToken);
				
				// 说明还没有失效,尝试去二次请求
				if (!mIsAccessTokenExpired) {
					// 新的token已经renew进来,得到新的token来做二次请求
					if (!isHasRenewToken() || httpClient == null) {
						// The new token is refused unless no renew time is recorded (zero) or the
						// last renew came within 60 seconds, and a retry needs a client, so a null
						// httpClient (the per-item calls from getMultResults) always ends here
						// once a renew succeeds.
						throw new NullAccessTokenException(mAccessToken);
					}

					// 替换掉之前的无效的access token
					request.replaceParam(getAccessTokenFieldName(), mAccessToken);
					// The retry goes through sendRequest with interception, so its response comes
					// back into this method; mIsAccessTokenExpired is false by then, so no second
					// renew happens.
					result = upHttpClient.sendRequest(httpClient, request);
				}
			}
		}

		return result;
	}
	
	/**
	 * 尝试子类去重新刷新access token
	 * 
	 * @param accessToken 值得一提的是,传入的这个参数只是当前有效的token,而不是刷新的目标token
	 * @return true if renew success
	 */
	private boolean renewAccessToken(String accessToken) {
		// 这里不检测,避免第二次请求进来的时候也将该值当作了过期
		// 另外请注意这两个值的设置位置
		mDoesDetectAccessTokenExpired = false;
		// Detection stays off while the subclass renews, so a request it makes through this
		// adapter is not taken as expired. The flag is set back even if onRenewAccessToken throws.
		try {
			return onRenewAccessToken(accessToken);
		} finally {
			// 该值是否一定会在这里改回来?
			mDoesDetectAccessTokenExpired = true;
		}
	}
	
	/**
	 * 调用此方法以获取APP User的OAuth2的access token
	 * @return 
	 */
	public String authorize() {
		String accessToken = onAuthorize();
		// 设置上可用的access token
		setAccessToken(accessToken);
		return accessToken;
	}
	
	/**
	 * 清除access token,使失效
	 */
	public void unauthorize() {
		// Unlike setAccessToken(null), this leaves lastRenewTokenTime as it is.
		mAccessToken = null;
	}
	
	/**
	 * 尝试启用旧的access token
	 */
	public void useOldToken(String oldToken) {
		// Sets the token without touching lastRenewTokenTime, so the 60-second check still uses
		// the last authorize or renew time.
		mAccessToken = oldToken;
	}
	
	protected abstract String getAccessTokenFieldName();
	
	protected abstract boolean onRenewAccessToken(String accessToken);
	
	protected abstract String onAuthorize();
}
