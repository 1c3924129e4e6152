/*
 * Matches any request whose method name is exactly "question/view", regardless of network state or
 * database.
 */
package com.up91.pocket.matcher;

import com.up91.common.android.postq.CommonRequest;
import com.up91.pocket.common.localserver.RequestMatcher;

public class ViewQuestionMatcher implements RequestMatcher {

    @Override
    public boolean match(CommonRequest params) {
        return "question/view".equals(params.getMethodName());
    }

}
