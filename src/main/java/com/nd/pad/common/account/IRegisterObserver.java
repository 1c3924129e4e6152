/*
 * Registration outcome callbacks, stored by AccountProxy.setObserver with the other observers.
 */
package com.nd.pad.common.account;

public interface IRegisterObserver {
    void onRegisterCancle();

    void onRegisterFailure();

    void onRegisterSuccess();
}
