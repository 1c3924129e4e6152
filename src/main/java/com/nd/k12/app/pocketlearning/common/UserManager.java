/*
 * Keeps the signed-in account and user in a lazily created singleton backed by shared preferences.
 * loginSuccess and valiteTokenSuccess store the token parts as separate strings and the account
 * and user as Gson JSON. Getters return the in-memory copy when there is one and otherwise parse
 * the stored JSON. Login state depends only on the stored access token being non-blank. logout
 * clears memory, blanks the stored token, account and user, then sends a broadcast.
 */
package com.nd.k12.app.pocketlearning.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.k12.app.common.util.SharedPreferencesUtil;
import com.nd.k12.app.pocketlearning.api.response.UserInfoResp;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.core.MacToken;
import com.nd.smartcan.accountclient.core.User;

public class UserManager {

    private static final String KEY_SP_ACCOUNT_TOKEN = "key_sp_account_token";
    private static final String KEY_SP_ACCOUNT_MAC_TOKEN = "key_sp_account_mac_token";
    private static final String KEY_SP_ACCOUNT_REFRESH_TOKEN = "key_sp_account_refresh_token";
    private static final String KEY_SP_ACCOUNT = "key_sp_account";
    private static final String KEY_SP_USER = "key_sp_user";

    /**
     * Created on the first getInstance() call and held in a static field, so every caller shares
     * the same cached account and user.
     */
    private static UserManager sInstance = null;
    private CurrentUser mAccount;
    private User mUser;
    private UserInfoResp mUserInfoResp; // user_info接口

    private UserManager() {

    }

    public static UserManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserManager();
        }
        return sInstance;
    }

    public void clear() {
        mUser = null;
        mAccount = null;
        mUserInfoResp = null;
    }

    /**
     * A token that is null, empty or only spaces counts as logged out. After logout the token is
     * blank, so this returns false.
     */
    public boolean hadLogin(Context mContext) {
        String token = getToken(mContext);
        return token != null && !"".equals(token.trim());
    }

    /** user_info接口接口缓存 **/
    public void setUserInfoResp(UserInfoResp userInfoResp) {
        mUserInfoResp = userInfoResp;
    }

    public UserInfoResp getUserInfoResp() {
        return mUserInfoResp;
    }

    public String getToken(Context mContext) {
        return SharedPreferencesUtil.getValue(mContext, KEY_SP_ACCOUNT_TOKEN);
    }

    private void setToken(Context mContext, String token) {
        SharedPreferencesUtil.setValue(mContext, KEY_SP_ACCOUNT_TOKEN, token);
    }

    public String getRefreshToken(Context mContext) {
        return SharedPreferencesUtil.getValue(mContext, KEY_SP_ACCOUNT_REFRESH_TOKEN);
    }

    private void setRefreshToken(Context mContext, String token) {
        SharedPreferencesUtil.setValue(mContext, KEY_SP_ACCOUNT_REFRESH_TOKEN, token);
    }

    public String getMacKey(Context mContext) {
        return SharedPreferencesUtil.getValue(mContext, KEY_SP_ACCOUNT_MAC_TOKEN);
    }

    private void setMacKey(Context mContext, String token) {
        SharedPreferencesUtil.setValue(mContext, KEY_SP_ACCOUNT_MAC_TOKEN, token);
    }

    /**
     * Loads the stored user if none is cached; if no user is stored either, nothing changes. The
     * new name is written back to storage as JSON.
     */
    public void updateNickName(Context mContext, String nickName) {
        if (mUser == null) {
            mUser = getUserFromString(mContext);
        }
        if (mUser != null) {
            mUser.setNickName(nickName);
            saveUserAsString(mContext, mUser);
        }
    }

    public void loginSuccess(Context mContext, CurrentUser account, User user) {

        // A null account leaves both memory and storage unchanged. The user is not checked and is
        // saved as passed in.
        if(account == null) {
        	return;
        }
        
        mAccount = account;
        mUser = user;

        // The access token, refresh token and mac key go under their own keys, so getToken and
        // hadLogin work without parsing the account JSON.
        setToken(mContext, account.getMacToken().accessToken);
        setRefreshToken(mContext, account.getMacToken().refreshToken);
        setMacKey(mContext, account.getMacToken().macKey);
        saveAccountAsString(mContext, account);
        saveUserAsString(mContext, user);
    }

    /**
     * Reloads the cache from stored JSON, then stores the refreshed macToken in place of the old one.
     */
    public void valiteTokenSuccess(Context mContext, MacToken macToken) {
        mAccount = getAccountFromString(mContext);
        mUser = getUserFromString(mContext);
        // Requires an account saved earlier, since the parsed account is used without a null
        // check. The user is reloaded here but not saved again.
        mAccount.setMacToken(macToken);
        setToken(mContext, macToken.accessToken);
        setRefreshToken(mContext, macToken.refreshToken);
        setMacKey(mContext, macToken.macKey);
        saveAccountAsString(mContext, mAccount);
    }

    public CurrentUser getAccount(Context mContext) {
        // Reads storage only when hadLogin is true; otherwise it returns the cached value, which
        // may be null.
        if (mAccount == null && hadLogin(mContext)) {
            mAccount = getAccountFromString(mContext);
        }
        return mAccount;
    }

    public User getUser(Context mContext) {
        if (mUser == null) {
            mUser = getUserFromString(mContext);
        }
        return mUser;
    }

    /**
     * Always parses the stored account rather than using mAccount, so it returns what loginSuccess
     * or valiteTokenSuccess last saved.
     */
    public MacToken getMacToken(Context mContext) {
        CurrentUser currentUser = getAccountFromString(mContext);
        return currentUser != null ? currentUser.getMacToken() : null;
    }

    public void logout(Context mContext) {
        clear();
        clearAccount(mContext);
        sendBroadcast(mContext);
    }

    private void clearAccount(Context mContext) {
        SharedPreferencesUtil.setValue(mContext, KEY_SP_ACCOUNT_TOKEN, "");
        SharedPreferencesUtil.setValue(mContext, KEY_SP_ACCOUNT, "");
        SharedPreferencesUtil.setValue(mContext, KEY_SP_USER, "");
    }

    private void saveAccountAsString(Context mContext, CurrentUser account) {
        Gson gson = new Gson();
        String accountString = gson.toJson(account);
        SharedPreferencesUtil.setValue(mContext, KEY_SP_ACCOUNT, accountString);
    }

    /**
     * Empty or missing JSON returns null without calling Gson.
     */
    private CurrentUser getAccountFromString(Context mContext) {
        Gson gson = new Gson();
        String accountString = SharedPreferencesUtil.getValue(mContext, KEY_SP_ACCOUNT);
        CurrentUser account = null;
        if (!TextUtils.isEmpty(accountString)) {
            account = gson.fromJson(accountString, CurrentUser.class);
        }
        return account;
    }

    private void saveUserAsString(Context mContext, User user) {
        Gson gson = new Gson();
        String accountString = gson.toJson(user);
        SharedPreferencesUtil.setValue(mContext, KEY_SP_USER, accountString);
    }

    private User getUserFromString(Context mContext) {
        Gson gson = new Gson();
        String accountString = SharedPreferencesUtil.getValue(mContext, KEY_SP_USER);
        User user = null;
        if (!TextUtils.isEmpty(accountString)) {
            user = gson.fromJson(accountString, User.class);
        }
        return user;
    }

    /**
     * Returns "-1" when no user is cached or stored; getUId returns 0 in the same case.
     */
    public String getUserId(Context context) {
        String userId = "-1";
        User user = UserManager.getInstance().getUser(context);
        if (user != null) {
            userId = String.valueOf(user.getUid());
        }
        return userId;
    }

    public Long getUId(Context context) {
        Long uid = 0L;
        User user = UserManager.getInstance().getUser(context);
        if (user != null) {
            uid = user.getUid();
        }
        return uid;
    }

    /**
     * Sends an implicit broadcast carrying an int extra "flag" of 4 to receivers of that action.
     * Only logout calls it.
     */
    private void sendBroadcast(Context mContext) {
        Intent intent = new Intent("com.nd.edu.bookrack");
        intent.putExtra("flag", 4);
        mContext.sendBroadcast(intent);
    }

}
