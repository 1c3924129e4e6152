/*
 * Matches any request at all whenever DBQueryByCatalog.Instance reports a database; the question
 * and resource matchers combine this with their own method-name checks.
 */
package com.up91.pocket.matcher;

import com.up91.common.android.postq.CommonRequest;
import com.up91.pocket.common.localserver.DBQueryByCatalog;
import com.up91.pocket.common.localserver.RequestMatcher;

public class RequestByCatalogCodeMatcher implements RequestMatcher {
    @Override
    public boolean match(CommonRequest params) {
        return DBQueryByCatalog.Instance.hasDB();
    }
}
