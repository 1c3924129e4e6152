/*
 * Sends a queued login request with HttpRequestUtil.doPOST and ignores the reply. A
 * ServerException is printed and gives false, otherwise true, so PostQueue.loop keeps only failed
 * tasks.
 */
package com.up91.pocket.action;

import com.up91.common.android.postq.CommonRequest;
import com.up91.common.android.postq.RequestTask;
import com.up91.pocket.exception.ServerException;
import com.up91.pocket.util.HttpRequestUtil;

public class UserLoginTask extends RequestTask {

    public UserLoginTask(CommonRequest request) {
        super(request);
    }

    @Override
    public boolean doTask() {
        try {
            HttpRequestUtil.doPOST(getParam());
        } catch (ServerException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
