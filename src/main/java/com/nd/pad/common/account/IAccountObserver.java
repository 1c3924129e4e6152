/*
 * Account-change callbacks; AccountProxy calls onAccountLogout when a logoff is reported.
 */
package com.nd.pad.common.account;

import com.nd.smartcan.accountclient.core.AccountInfo;

public interface IAccountObserver {
    void onAccountChange(AccountInfo accountInfo);

    void onAccountLogout();
}
