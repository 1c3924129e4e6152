/*
 * Matches "user/login" requests only while NetworkUtil reports that no network is available to the
 * app, so a login is caught here only when offline.
 */
package com.up91.pocket.matcher;

import com.up91.common.android.postq.CommonRequest;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.common.localserver.RequestMatcher;
import com.up91.pocket.util.NetworkUtil;

public class UserLoginMatcher implements RequestMatcher {

    @Override
    public boolean match(CommonRequest params) {
        return "user/login".equals(params.getMethodName()) && !NetworkUtil.isNetworkAvailable(MyApp.getInstance());
    }

}
