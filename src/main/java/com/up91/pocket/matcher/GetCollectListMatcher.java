/*
 * Matches a request only when its method name is exactly "collect/list"; a null method name gives
 * false.
 */
package com.up91.pocket.matcher;

import com.up91.common.android.postq.CommonRequest;
import com.up91.pocket.common.localserver.RequestMatcher;

public class GetCollectListMatcher implements RequestMatcher {

    @Override
    public boolean match(CommonRequest params) {
        return "collect/list".equals(params.getMethodName());
    }

}
