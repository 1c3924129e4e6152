package com.up91.pocket.common.localserver;

import com.up91.common.android.postq.CommonRequest;

/**
 * 请求匹配接口
 */
public interface RequestMatcher {
	/**
	 * 请求是否匹配
	 *
	 * @param request 请求参数
	 * @return 如果匹配，返回true
	 */
	boolean match(CommonRequest request);

}
