/*
 * Bridges the UCManager account client to app observers and an optional Handler. login starts SSO
 * with one shared callback, and setObserver registers broadcast receivers that feed the same
 * callback. Success, failure and logoff each reach the matching observer and post a fixed code to
 * the current Handler. login and logout clear pending codes and swap the Handler under a lock;
 * releaseAccountProxy unregisters the receivers.
 */
package com.nd.pad.common.account;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountInfo;
import com.nd.smartcan.accountclient.core.Code;
import com.nd.smartcan.accountclient.core.ILoginCallback;
import com.nd.smartcan.accountclient.receiver.LoginFailReceiver;
import com.nd.smartcan.accountclient.receiver.LoginSuccessReceiver;
import com.nd.smartcan.core.restful.ExtraErrorInfo;

public class AccountProxy {
    private static final String ACTION_LOGIN_FAIL = "com.nd.smartcan.account.login.failed";
    private static final String ACTION_LOGIN_SUCCESS = "com.nd.smartcan.account.login.success";
    private static final String ACTION_LOGOUT_FAIL = "com.nd.smartcan.account.logout.failed";
    private static final String ACTION_LOGOUT_SUCCESS = "com.nd.smartcan.account.logout.success";
    private static final String ACTION_REGISTER_FAILED = "com.nd.smartcan.account.register.failed";
    private static final String ACTION_REGISTER_SUCCESS = "com.nd.smartcan.account.register.success";
    private Object locked = new Object();
    private IAccountObserver mAccountObserver;
    private Context mContext;
    private Handler mHandler;
    private LoginFailReceiver mLoginFailureReceiver;
    private ILoginObserver mLoginObserver;
    private LoginSuccessReceiver mLoginSuccessReceiver;
    private IRegisterObserver mRegisterObserver;
    /**
     * Shared by the SSO login call and both receivers. It reads the observer and handler fields
     * when an event arrives, so later setObserver or login calls change where results go.
     */
    private ILoginCallback mRemoteCallback = new ILoginCallback() {
        @Override
        public void onLoginSuccess(CurrentUser user) {
            // Each observer is set only through setObserver, which may leave it null.
            if (AccountProxy.this.mLoginObserver != null) {
                AccountProxy.this.mLoginObserver.onLoginSuccess(AccountProxy.this.getAccountInfo(AccountProxy.this.mContext));
            }
            if (AccountProxy.this.mHandler != null) {
                // Success posts 100001, failure 100002 and logoff 100004; cleanMessage also clears
                // 100003.
                AccountProxy.this.mHandler.sendEmptyMessage(100001);
            }
        }

        @Override
        public void onLogoff() {
            if (AccountProxy.this.mAccountObserver != null) {
                AccountProxy.this.mAccountObserver.onAccountLogout();
            }
            if (AccountProxy.this.mHandler != null) {
                AccountProxy.this.mHandler.sendEmptyMessage(100004);
            }
        }

        @Override
        public void onLoginFail(String errorCode) {
            if (AccountProxy.this.mLoginObserver != null) {
                // The int code is the hash of the error string, and the description comes from a
                // fresh ExtraErrorInfo rather than from errorCode. A null errorCode throws here.
                AccountProxy.this.mLoginObserver.onLoginFailure(errorCode.hashCode(), Code.valueOf(new ExtraErrorInfo()).getDescription());
            }
            if (AccountProxy.this.mHandler != null) {
                AccountProxy.this.mHandler.sendEmptyMessage(100002);
            }
        }
    };
    private UCManager mRemote;

    public AccountProxy(Context ctx) {
        this.mContext = ctx;
        this.mRemote = UCManager.getInstance();
    }

    /**
     * Null arguments are skipped, so an observer that is already set stays in place.
     */
    public void setObserver(IAccountObserver accountObserver, ILoginObserver loginObserver, IRegisterObserver registerObserver) {
        if (accountObserver != null) {
            setAccountObserver(accountObserver);
        }
        if (loginObserver != null) {
            setLoginObserver(loginObserver);
        }
        if (registerObserver != null) {
            setRegisterObserver(registerObserver);
        }
    }

    private void setRegisterObserver(IRegisterObserver observer) {
        this.mRegisterObserver = observer;
    }

    private void setLoginObserver(ILoginObserver observer) {
        this.mLoginObserver = observer;
        this.mLoginSuccessReceiver = new LoginSuccessReceiver();
        this.mLoginSuccessReceiver.setCallback(this.mRemoteCallback);
        IntentFilter intent = new IntentFilter();
        intent.addAction(ACTION_LOGIN_SUCCESS);
        // Receivers are registered on whatever mContext holds at this moment; releaseAccountProxy
        // must later be given that same context.
        this.mContext.registerReceiver(this.mLoginSuccessReceiver, intent);
        this.mLoginFailureReceiver = new LoginFailReceiver();
        this.mLoginFailureReceiver.setCallback(this.mRemoteCallback);
        IntentFilter intentFailure = new IntentFilter();
        intentFailure.addAction(ACTION_LOGIN_FAIL);
        this.mContext.registerReceiver(this.mLoginFailureReceiver, intentFailure);
    }

    private void setAccountObserver(IAccountObserver observer) {
        this.mAccountObserver = observer;
    }

    /**
     * The fields are cleared after unregistering, so a second call does nothing.
     */
    public void releaseAccountProxy(Context ctx) {
        if (this.mLoginSuccessReceiver != null) {
            ctx.unregisterReceiver(this.mLoginSuccessReceiver);
            this.mLoginSuccessReceiver = null;
        }
        if (this.mLoginFailureReceiver != null) {
            ctx.unregisterReceiver(this.mLoginFailureReceiver);
            this.mLoginFailureReceiver = null;
        }
    }

    /**
     * ctx is not read. The result is null when there is no current user or no user info, and the
     * token stays unset when there is no MAC token.
     */
    public AccountInfo getAccountInfo(Context ctx) {
        AccountInfo accountInfo = null;
        CurrentUser mCurrentUser = this.mRemote.getCurrentUser();
        if (mCurrentUser != null && mCurrentUser.getUserInfo() != null) {
            accountInfo = new AccountInfo();
            accountInfo.setName(mCurrentUser.getUserInfo().getUserName());
            accountInfo.setId(String.valueOf(mCurrentUser.getUserInfo().getUid()));
            accountInfo.setNickName(mCurrentUser.getUserInfo().getNickName());
            if (mCurrentUser.getMacToken() != null) {
                accountInfo.setToken(mCurrentUser.getMacToken().accessToken);
            }
        }
        return accountInfo;
    }

    public void login(Context ctx, Handler handler) {
        // The lock serializes login and logout, which both replace the handler.
        synchronized (this.locked) {
            this.mContext = ctx;
            // Clearing runs before the swap, so pending codes are removed from the old handler,
            // not the new one.
            cleanMessage();
            this.mHandler = handler;
            // Fetches the client again if it was null; the login call is skipped if it is still
            // null.
            if (this.mRemote == null) {
                this.mRemote = UCManager.getInstance();
            }
            if (this.mRemote != null) {
                this.mRemote.startSSOLogin(ctx, this.mRemoteCallback);
            }
        }
    }

    public void logout(Context ctx, Handler handler) {
        synchronized (this.locked) {
            cleanMessage();
            this.mHandler = handler;
            if (this.mRemote != null) {
                this.mRemote.logout(ctx);
            }
        }
    }

    /**
     * Removes all four result codes; does nothing before any handler has been set.
     */
    private void cleanMessage() {
        if (this.mHandler != null) {
            this.mHandler.removeMessages(100003);
            this.mHandler.removeMessages(100002);
            this.mHandler.removeMessages(100001);
            this.mHandler.removeMessages(100004);
        }
    }
}
