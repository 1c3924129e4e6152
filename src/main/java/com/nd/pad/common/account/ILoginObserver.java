/*
 * Login result callbacks; AccountProxy passes built account info on success and a hashed code on
 * failure.
 */
package com.nd.pad.common.account;

import com.nd.smartcan.accountclient.core.AccountInfo;

public interface ILoginObserver {
    void onLoginCancle();

    void onLoginFailure(int errorCode, String description);

    void onLoginSuccess(AccountInfo accountInfo);
}
