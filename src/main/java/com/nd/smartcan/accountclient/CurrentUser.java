/*
 * Holds the signed-in user's info, MAC token and login time, and changes the nick name or a
 * realm's extra info on the server. Both updates go through patchUser, which fills the URL
 * template from mUserInfo's uid and the given realm, sends the body as a PATCH through
 * ClientResource and turns a ResourceException into an AccountException. Local state changes only
 * after the request returns, and both updates need mUserInfo set first.
 */
package com.nd.smartcan.accountclient;

import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.Code;
import com.nd.smartcan.accountclient.core.MacToken;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.dao.UserDao;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 当前登录用户：用户信息、MAC Token和登录时间（SystemClock.elapsedRealtime），可序列化并经Gson保存。
 * 修改昵称和扩展信息通过账号中心的用户接口 PATCH ${UCBaseUrl}users/${user_id}，请求带MAC认证头。
 */
public class CurrentUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private User mUserInfo;
    private MacToken mMacToken;
    private long mLoginTime;

    /**
     * 用户信息；登录后只有用户标识时，先向账号中心取得详细信息（用户名、昵称）
     * @throws AccountException
     */
    public User getUserInfo() throws AccountException {
        // Only a user whose name is still null leads to the getOrgNode call; a null user is
        // returned as it is, and a DaoException becomes an AccountException with no status and
        // NONE_CODE.
        if (mUserInfo != null && mUserInfo.getUserName() == null) {
            try {
                mUserInfo.getOrgNode();
            } catch (DaoException e) {
                throw new AccountException(null, Code.NONE_CODE);
            }
        }
        return mUserInfo;
    }

    public void setUserInfo(User userInfo) {
        this.mUserInfo = userInfo;
    }

    public MacToken getMacToken() {
        return mMacToken;
    }

    public void setMacToken(MacToken macToken) {
        this.mMacToken = macToken;
    }

    public long getLoginTime() {
        return mLoginTime;
    }

    public void setLoginTime(long loginTime) {
        this.mLoginTime = loginTime;
    }

    /**
     * 修改昵称，成功后用户信息中的昵称随之更新
     * @param nickName 昵称
     * @throws AccountException
     */
    public void updateUserNickNmae(String nickName) throws AccountException {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("nick_name", nickName);
        // The nick name is copied into mUserInfo only after the PATCH returns, so a failed request
        // throws before any local data changes.
        patchUser("${UCBaseUrl}users/${user_id}", null, body);
        mUserInfo.setNickName(nickName);
    }

    /**
     * 修改域扩展信息，成功后下次读取扩展信息时重新向服务器获取
     * @param realm 域名
     * @param exInfo 扩展信息
     * @throws AccountException
     */
    public void updateUserExInfo(String realm, Map<String, String> exInfo) throws AccountException {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("realm_exinfo", exInfo);
        // For uid 42 and realm "abc" the template becomes the base URL plus users/42?realm=abc.
        patchUser("${UCBaseUrl}users/${user_id}?realm=${realm}", realm, body);
        // Runs only after the server accepted the change.
        mUserInfo.setHasDetail(false);
        new UserDao().clearDetailCache();
    }

    private void patchUser(String url, String realm, Map<String, Object> body) throws AccountException {
        ClientResource cr = new ClientResource(url);
        Map<String, Object> param = new HashMap<String, Object>();
        // Bound arguments win over global ones in getURI, and ${UCBaseUrl} is not bound here, so
        // it comes from ClientResource's global arguments; a null realm leaves any ${realm}
        // placeholder unfilled, which the nick-name URL does not contain.
        param.put("user_id", mUserInfo.getUid());
        param.put("realm", realm);
        cr.bindArgument(param);
        try {
            // The map is sent as JSON, e.g. {"nick_name":"Tom"}; ClientResource may resend once if
            // its security error handlers ask for it.
            cr.patch(body);
        } catch (ResourceException e) {
            e.printStackTrace();
            throw new AccountException(e.getStatus(), Code.valueOf(e.getExtraErrorInfo()));
        }
    }
}
