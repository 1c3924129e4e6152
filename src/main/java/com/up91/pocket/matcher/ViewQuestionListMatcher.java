/*
 * Matches "question/viewlist" requests only while NetworkUtil reports that no network is available
 * to the app, so the list is served here only when offline.
 */
package com.up91.pocket.matcher;

import com.up91.common.android.postq.CommonRequest;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.common.localserver.RequestMatcher;
import com.up91.pocket.util.NetworkUtil;

public class ViewQuestionListMatcher implements RequestMatcher {

    @Override
    public boolean match(CommonRequest params) {
        return "question/viewlist".equals(params.getMethodName()) && !NetworkUtil.isNetworkAvailable(MyApp.getInstance());
    }

}
