/*
 * Matches requests whose method name is "collect/collect" or "collect/cancel", without calling the
 * parent's database check.
 */
package com.up91.pocket.matcher;

import com.up91.common.android.postq.CommonRequest;

public class CollectQuestionMatcher extends RequestByCatalogCodeMatcher {

    @Override
    public boolean match(CommonRequest params) {
        return params.getMethodName().equals("collect/collect") || params.getMethodName().equals("collect/cancel");
    }

}
