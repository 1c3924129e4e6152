package com.up91.pocket.common.localserver;

import com.up91.common.android.postq.CommonRequest;

/**
 * 规则类型
 */
public class Rule {

    /**
     * Each Rule pairs one matcher with one shared responder; the same responder instance is
     * returned for every matching request.
     */
    private RequestMatcher mMatcher;
    private Responsible mResponse;

    /**
     * 构造方法
     *
     * @param matcher  请求匹配器
     * @param response 响应
     */
    public Rule(RequestMatcher matcher, Responsible response) {
        this.mMatcher = matcher;
        this.mResponse = response;
    }

    /**
     * 查询请求是否匹配规则，是则使用响应返回
     *
     * @param request 网络请求参数
     * @return true，如果匹配成功，否则false
     */
	public boolean isMatch(final CommonRequest request) {
		return mMatcher.match(request);
	}

	/**
	 * 获取响应
	 *
	 * @return 返回响应
	 */
	public Responsible getResponse() {
		return mResponse;
	}
}
