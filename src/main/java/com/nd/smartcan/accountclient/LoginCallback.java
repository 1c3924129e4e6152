package com.nd.smartcan.accountclient;

import com.nd.smartcan.accountclient.core.AccountException;

/**
 * Result of UCManager.login, on the main thread.
 */
public interface LoginCallback {

    void onSuccess(CurrentUser currentUser);

    void onFailed(AccountException e);

    void onCanceled();
}
