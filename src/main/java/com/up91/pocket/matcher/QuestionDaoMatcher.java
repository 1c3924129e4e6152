/*
 * Matches "question/get" requests, but only while the parent reports that a catalog database
 * exists.
 */
package com.up91.pocket.matcher;

import com.up91.common.android.postq.CommonRequest;

public class QuestionDaoMatcher extends RequestByCatalogCodeMatcher {
    @Override
    public boolean match(CommonRequest params) {
        return super.match(params) && "question/get".equals(params.getMethodName());
    }
}
