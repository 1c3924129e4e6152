package com.up91.pocket.common.localserver;

import com.up91.common.android.postq.CommonRequest;

/**
 * 响应接口
 */
public interface Responsible {
	/**
	 * 获取响应字符串
	 *
	 * @param request 请求参数
	 * @return 响应字符串
	 */
	String response(final CommonRequest request);

	/**
	 * 是否已消费
	 *
	 * @return 如果是true，表明已消费，否则未消费
	 */
	boolean hasConsumed();
}
