package com.up91.pocket.matcher;

import com.up91.common.android.postq.CommonRequest;

public class CollectQuestionMatcher extends RequestByCatalogCodeMatcher {

    @Override
    public boolean match(CommonRequest params) {
        return super.match(params) && (params.getMethodName().equals("collect/collect") || params.getMethodName().equals("collect/cancel"));
    }

}
