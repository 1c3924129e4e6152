/*
 * Matches "resource/get" requests when a catalog database exists, the "res" parameter contains
 * "catalog_", and that parameter is at least 14 characters long.
 */
package com.up91.pocket.matcher;

import com.up91.common.android.postq.CommonRequest;

public class ResourceDaoMatcher extends RequestByCatalogCodeMatcher {
    @Override
    public boolean match(CommonRequest params) {
        return super.match(params) &&
                "resource/get".equals(params.getMethodName()) &&
                params.getParams().get("res").contains("catalog_") && params.getParams().get("res").length() >= 14;
    }
}
