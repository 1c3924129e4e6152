/*
 * Client-side account manager that logs a user in, keeps the resulting MAC token and signs later
 * HTTP requests with it. A successful login, or a user supplied through setCurrentUser, stores a
 * CurrentUser. initSecurityDelegate then registers this object and two handlers with the shared
 * SecurityDelegate. From then on, every request gets an Authorization header built from an
 * HMAC-SHA256 over nonce, method, URI and host. On token-expired or bad-timestamp errors, the
 * error handler refreshes the token or resyncs server time. The class also runs single sign-on
 * through another installed app, and handles logout, SMS codes, registration, password reset and
 * user search.
 */
package com.nd.smartcan.accountclient;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.Code;
import com.nd.smartcan.accountclient.core.GetServerTimeResult;
import com.nd.smartcan.accountclient.core.ILoginCallback;
import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.core.MacToken;
import com.nd.smartcan.accountclient.core.RegisterResult;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.dao.UserDao;
import com.nd.smartcan.accountclient.receiver.LoginFailReceiver;
import com.nd.smartcan.accountclient.receiver.LoginSuccessReceiver;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;
import com.nd.smartcan.core.security.BeforeSendHandler;
import com.nd.smartcan.core.security.ErrorHandler;
import com.nd.smartcan.core.security.ICalculateMACContent;
import com.nd.smartcan.core.security.IRequestDelegate;
import com.nd.smartcan.core.security.SecurityDelegate;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * UCManager 账号中心管理类
 */
public class UCManager implements ICalculateMACContent {

    /**
     * One action string serves two steps: isSSOAppInstalled checks that some activity handles it,
     * and startSSOLogin then launches that activity.
     */
    private static final String ACTION_SSO_LOGIN = "com.nd.maf.login"; // 登录产品intent-filter
    /**
     * Package-visible so other classes in this package can use the same action strings;
     * startSSOLogin registers the receivers with these two actions as filters.
     */
    static final String ACTION_LOGIN_SUCCESS = "com.nd.smartcan.account.login.success"; // 登陆成功的广播
    static final String ACTION_LOGIN_FAIL = "com.nd.smartcan.account.login.failed"; // 登陆失败的广播
    private static final String ACTION_LOGOUT_SUCCESS = "com.nd.smartcan.account.logout.success"; // 登出成功的广播

    /**
     * Kept in fields so one receiver instance can be reused across SSO attempts and later passed
     * to unregisterReceiver.
     */
    private LoginSuccessReceiver mLoginSuccessReceiver;
    private LoginFailReceiver mLoginFailReceiver;
    /**
     * Created lazily by getInstance; the private constructor keeps callers from making others.
     */
    private static UCManager sInstance;

    /**
     * Null while logged out. It is set by a successful login or by setCurrentUser, and cleared by
     * clearLoginState. The MAC signing code reads it for the token, key and clock base.
     */
    private CurrentUser mCurrentUser;
    /**
     * Both handlers are created only once, so clearLoginState can remove the same instances that
     * initSecurityDelegate added.
     */
    private BeforeSendHandler mBeforeHandler;
    private ErrorHandler mErrorHandler;

    private UCManager() {
    }

    /**
     * 单例方式获得实例对象
     */
    public static UCManager getInstance() {
        if (sInstance == null) {
            sInstance = new UCManager();
        }
        return sInstance;
    }

    /**
     * 登录获得当前用户
     * @param username 用户名
     * @param password 密码
     * @param callback 登录的回调函数，其中登录的返回的是当前用户的信息 {@link CurrentUser}
     */
    public void login(String username, String password, LoginCallback callback) {
        // Same as the organization overload, with no org_name field in the request body.
        login(username, password, null, callback);
    }

    /**
     * 使用组织机构登录
     * @param username 用户名
     * @param password 密码
     * @param callback 登录的回调函数，其中登录的返回的是当前用户的信息 {@link CurrentUser}
     */
    public void login(String username, String password, String orgName, final LoginCallback callback)
            throws IllegalArgumentException {
        // Null arguments fail at once, on the caller's thread, before any request is built.
        if (username == null || password == null) {
            throw new IllegalArgumentException("input argument is wrong");
        }
        // 拼接url
        String strUrl = "${UCBaseUrl}tokens";
        // The body sends the salted MD5 hex of the password, never the plain text, and adds the
        // org_name field only when orgName is non-null.
        ClientResource cr = new ClientResource(strUrl);
        // Without an organization the org_name field is left out.
        final String jsonBody = String.format("{\"login_name\":\"%s\",\"password\":\"%s\"%s}",
                username, encryptMD5_Salt(password),
                orgName == null ? "" : String.format(",\"org_name\":\"%s\"", orgName));
        // The POST runs in doInBackground and the outcome reaches the callback in onPostExecute,
        // so login returns before the result is known.
        new AsyncTask<Void, Integer, LoginResult>() {

            @Override
            protected LoginResult doInBackground(Void... params) {
                LoginResult rs = null;
                try {
                    // A ResourceException becomes an AccountException inside a fresh LoginResult,
                    // so onPostExecute handles every failure in one branch.
                    rs = (LoginResult) cr.post(jsonBody, new LoginResult.LoginResultConverter());
                } catch (ResourceException e) {
                    e.printStackTrace();
                    rs = new LoginResult();
                    rs.exception = toAccountException(e);
                }
                return rs;
            }

            @Override
            protected void onPostExecute(LoginResult result) {
                // A null result is turned into an AccountException with status -1 and
                // Code.NONE_CODE. With a null callback, a failure is dropped without any signal.
                if (result == null || result.exception != null) {
                    if (callback != null) {
                        if (result == null) {
                            result = new LoginResult();
                            result.exception = new AccountException(new com.nd.smartcan.core.restful.Status(-1), Code.NONE_CODE);
                        }
                        callback.onFailed(result.exception);
                    }
                } else {
                    // 生成当前用户
                    mCurrentUser = new CurrentUser();
                    User userInfo = new User(result.uid);
                    mCurrentUser.setUserInfo(userInfo);
                    MacToken macToken = new MacToken();
                    macToken.accessToken = result.accessToken;
                    macToken.refreshToken = result.refreshToken;
                    macToken.expireAt = result.expireAt;
                    macToken.macKey = result.macKey;
                    macToken.macAlgorithm = result.macAlgorithm;
                    macToken.currentTime = result.serverTime;
                    mCurrentUser.setMacToken(macToken);
                    // The server time and this elapsedRealtime reading form the clock base for
                    // nonces. For example, serverTime 1,000,000 ms with loginTime 50,000 gives a
                    // nonce time of 1,030,000 for a request signed when elapsedRealtime reads
                    // 80,000.
                    mCurrentUser.setLoginTime(SystemClock.elapsedRealtime());
                    // 设置安全代理参数
                    initSecurityDelegate();
                    if (callback != null) {
                        callback.onSuccess(mCurrentUser);
                    }
                }
            }
        }.execute();

    }

    /**
     * 初始化安全代理
     */
    public void initSecurityDelegate() {
        // Repeated calls reuse the handler instances created on the first call and add those same
        // instances to the delegate again.
        initBeforeSendHandler();
        initErrorHandler();
        // Makes the public getMACContent(IRequestDelegate, boolean) the delegate's MAC content
        // source.
        SecurityDelegate.getInstance().setCalculateMACContent(this);
        SecurityDelegate.getInstance().addBeforeSendHandler(mBeforeHandler);
        SecurityDelegate.getInstance().addErrorHandler(mErrorHandler);
    }

    private static AccountException toAccountException(ResourceException e) {
        // The server's extra error info selects the Code, and the HTTP status is kept alongside
        // it.
        Code code = Code.valueOf(e.getExtraErrorInfo());
        return new AccountException(e.getStatus(), code);
    }

    /**
     * 启动单点登录
     * <ul>
     * <li>当cb为空时，注销已有的登录结果广播接收器
     * <li>当cb为非空时，单点登录的回调返回登录的结果包括成功和失败
     * <li>返回false表示没有安装单点登录的应用程序
     * 
     * @param ctx 上下文对象
     * @param cb 单点登录的登录回调
     * @return true 表示单点登录的应用程序安装，false表示没有安装
     */
    public boolean startSSOLogin(Context ctx, ILoginCallback cb) {
        boolean result = false;
        // When no installed app handles the SSO action, nothing is registered or launched and the
        // method returns false.
        if (isSSOAppInstalled(ctx, ACTION_SSO_LOGIN)) {
            // A null callback only unregisters receivers from earlier calls; the SSO activity is
            // still launched below.
            if (cb == null) {
                if (mLoginSuccessReceiver != null) {
                    ctx.unregisterReceiver(mLoginSuccessReceiver);
                }
                if (mLoginFailReceiver != null) {
                    ctx.unregisterReceiver(mLoginFailReceiver);
                }
            } else {
                // Receivers are created once; each call swaps in the new callback and registers
                // them with ctx again.
                if (mLoginSuccessReceiver == null) {
                    mLoginSuccessReceiver = new LoginSuccessReceiver();
                }
                mLoginSuccessReceiver.setCallback(cb);
                ctx.registerReceiver(mLoginSuccessReceiver, new IntentFilter(UCManager.ACTION_LOGIN_SUCCESS));
                if (mLoginFailReceiver == null) {
                    mLoginFailReceiver = new LoginFailReceiver();
                }
                mLoginFailReceiver.setCallback(cb);
                ctx.registerReceiver(mLoginFailReceiver, new IntentFilter(UCManager.ACTION_LOGIN_FAIL));
            }
            Intent intent = new Intent(ACTION_SSO_LOGIN);
            // FLAG_ACTIVITY_NEW_TASK lets the launch work when ctx is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
            result = true;
        }
        return result;
    }

    /**
     * onDestory函数
     * <ul>
     * <li>用来资源的回收，当当前有未注册的receiver，在此处执行注销逻辑</li>
     * 
     * @param ctx 上下文对象
     */
    public void onDestory(Context ctx) {
        // Unregisters each receiver that was ever created; the fields are left set afterwards.
        if (mLoginSuccessReceiver != null) {
            ctx.unregisterReceiver(mLoginSuccessReceiver);
        }
        if (mLoginFailReceiver != null) {
            ctx.unregisterReceiver(mLoginFailReceiver);
        }
    }

    /**
     * 登出操作
     * <ul>
     * <li>成功的时候会删除安全代理器中的参数</li>
     * 
     * @throws AccountException
     */
    public void logout(Context ctx) throws AccountException {
        // Does nothing when no user is stored. Unlike login, the DELETE runs on the calling
        // thread.
        if (mCurrentUser != null) {
            // 拼接url
            String strUrl = "${UCBaseUrl}tokens/" + mCurrentUser.getMacToken().accessToken;
            ClientResource cr = new ClientResource(strUrl);
            try {
                cr.delete();
                // The broadcast goes out before clearLoginState, so getCurrentUser still returns
                // the user that is put into the intent.
                sendLogoutSuccessBroadcast(ctx);
                clearLoginState();
            } catch (ResourceException e) {
                e.printStackTrace();
                // On failure the login state is kept and the converted AccountException is
                // rethrown.
                throw toAccountException(e);
            }
        }
    }

    /**
     * 清除登录状态
     */
    public void clearLoginState() {
        // Removes both handlers. The MAC content source stays registered but yields null once
        // mCurrentUser is null.
        SecurityDelegate.getInstance().deleteBeforeSendHandler(mBeforeHandler);
        SecurityDelegate.getInstance().deleteErrorHandler(mErrorHandler);
        mCurrentUser = null;
    }

    /**
     * 发送登出成功的broadcast
     */
    private void sendLogoutSuccessBroadcast(Context ctx) {
        Intent intent = new Intent();
        intent.setAction(ACTION_LOGOUT_SUCCESS);
        CurrentUser result = UCManager.getInstance().getCurrentUser();
        intent.putExtra("current_user", result);
        Log.i("a", " send broadcast login success ");
        ctx.sendBroadcast(intent);
    }

    /**
     * 验证accessToken是否有效
     * 
     * @param accessToken
     * @return true:有效 false:无效
     * @throws AccountException
     */
    public boolean validateToken(String accessToken) throws AccountException {
        // Returns false without any request when the token or stored user is missing; otherwise
        // true unless the POST throws.
        boolean result = true;
        if (accessToken == null || mCurrentUser == null || mCurrentUser.getMacToken() == null) {
            result = false;
        }
        else {
            String strValidateUrl = "${UCBaseUrl}tokens/" + accessToken + "/actions/valid";
            ClientResource cr = new ClientResource(strValidateUrl);
            // This nonce uses the stored server time as it is, without adding the elapsed time
            // since login that getMACContent adds.
            String nonce = mCurrentUser.getMacToken().currentTime.getTime() + ":" + generateMixRandomCode(8);
            // The base URL comes from GlobalHttpConfig; its host and the full base URL are signed
            // as host and request URI.
            String ucBaseUrl = String.valueOf(GlobalHttpConfig.getArgument("UCBaseUrl"));
            Uri uri = Uri.parse(ucBaseUrl);
            String host = uri.getHost();
            // The signed text is four newline-terminated lines, e.g.
            // "1000000:aB3dE9fQ\nPOST\n<base url>\n<host>\n".
            String strWait = nonce + "\n" + "POST" + "\n" + ucBaseUrl + "\n" + host + "\n";
            String strMac = encryptHMac256(strWait, getCurrentUser().getMacToken().macKey);
            String strObj = String.format(
                    "{\"mac\":\"%s\",\"nonce\":\"%s\",\"http_method\":\"%s\",\"request_uri\":\"%s\",\"host\":\"%s\"}",
                    strMac, nonce, "POST", ucBaseUrl, host);
            try {
                cr.post(strObj);
            } catch (ResourceException e) {
                e.printStackTrace();
                throw toAccountException(e);
            }
        }
        return result;
    }

    /**
     * 刷新accessToken
     * @param refreshToken
     * @return true || false
     * @throws AccountException
     */
    public boolean refreshToken(String refreshToken) throws AccountException {
        boolean result = true;
        // A null token returns false without sending a request.
        if (refreshToken == null) {
            result = false;
        }
        else {
            String strValidateUrl = "${UCBaseUrl}tokens/" + refreshToken + "/actions/refresh";
            ClientResource cr = new ClientResource(strValidateUrl);
            try {
                // POST with no body; the converter parses the same token fields that login reads.
                LoginResult rs = (LoginResult) cr.post(null, new LoginResult.LoginResultConverter());
                MacToken macToken = new MacToken();
                macToken.accessToken = rs.accessToken;
                macToken.refreshToken = rs.refreshToken;
                macToken.expireAt = rs.expireAt;
                macToken.macKey = rs.macKey;
                macToken.macAlgorithm = rs.macAlgorithm;
                macToken.currentTime = rs.serverTime;
                // Replaces the stored token and resets loginTime, so later nonces count from the
                // new server time.
                mCurrentUser.setMacToken(macToken);
                mCurrentUser.setLoginTime(SystemClock.elapsedRealtime());
            } catch (ResourceException e) {
                e.printStackTrace();
                throw toAccountException(e);
            }
        }
        return result;
    }

    /**
     * 获得验证码图片的url
     * @return 图片的url
     */
    public String getCheckCodeImageUrl() {
        return null;
    }

    /**
     * 发送验证码给手机用户
     * @param strMobile
     * @param opType
     * @return true || fase
     * @throws IllegalArgumentException
     * @throws AccountException
     */
    public boolean sendSMSCodeToUser(String strMobile, SMSOpType opType) throws IllegalArgumentException, AccountException {
        // Both arguments are required; the request body carries opType.id as op_type.
        if (strMobile == null || opType == null) {
            throw new IllegalArgumentException();
        }
        // 拼接url
        String strUrl = "${UCBaseUrl}smses";
        ClientResource cr = new ClientResource(strUrl);
        String strObj = String.format("{\"mobile\":\"%s\",\"op_type\":\"%s\"}", strMobile, opType.id);
        try {
            cr.post(strObj);
            return true;
        } catch (ResourceException e) {
            e.printStackTrace();
            throw toAccountException(e);
        }
    }

    /**
     * 注册流程 <br/>
     * 调用用户接口注册用户，并返回给调用方用户对象
     * 
     * @param mobile 手机号码
     * @param passWord 密码
     * @param code 验证码
     * @return 注册的用户
     * @throws IllegalArgumentException Invalid argument
     * @throws AccountException Invoke API error
     */
    public User registeUser(String mobile, String passWord, String code) throws IllegalArgumentException,
            AccountException {
        if (mobile == null || passWord == null || code == null) {
            throw new IllegalArgumentException();
        }
        // 拼接url
        String strUrl = "${UCBaseUrl}users";
        ClientResource cr = new ClientResource(strUrl);
        // The password is hashed with the same salted MD5 that login uses, so the stored hash
        // matches later logins.
        String strObj = String.format("{\"mobile\":\"%s\",\"password\":\"%s\",\"mobile_code\":\"%s\"}", mobile,
                encryptMD5_Salt(passWord), code);
        try {
            // Only the id, nick name and user name from the response are copied into the returned
            // User.
            RegisterResult rs = (RegisterResult) cr.post(strObj, new RegisterResult.LoginResultConverter());
            User user = new User(rs.userId);
            user.setNickName(rs.nickName);
            user.setUserName(rs.userName);
            return user;
        } catch (ResourceException e) {
            e.printStackTrace();
            throw toAccountException(e);
        }
    }

    /**
     * 重置密码 <br/>
     * 用发送到手机的验证码（SMSOpType.RESETPWD）设置新密码
     * 
     * @param mobile 手机号码
     * @param passWord 新密码
     * @param code 验证码
     * @return true
     * @throws IllegalArgumentException Invalid argument
     * @throws AccountException Invoke API error
     */
    public boolean resetPassword(String mobile, String passWord, String code) throws IllegalArgumentException,
            AccountException {
        if (mobile == null || passWord == null || code == null) {
            throw new IllegalArgumentException();
        }
        // 拼接url
        String strUrl = "${UCBaseUrl}users/password/actions/reset";
        ClientResource cr = new ClientResource(strUrl);
        // Same body shape as registration, posted to the reset action; success is reported only by
        // the absence of an exception.
        String strObj = String.format("{\"mobile\":\"%s\",\"password\":\"%s\",\"mobile_code\":\"%s\"}", mobile,
                encryptMD5_Salt(passWord), code);
        try {
            cr.post(strObj);
            return true;
        } catch (ResourceException e) {
            e.printStackTrace();
            throw toAccountException(e);
        }
    }

    /**
     * 筛选用户
     * 
     * @param key
     * @param pageNo
     * @param pageSize
     * @return UserList
     */
    public List<User> searchUser(String key, int pageNo, int pageSize) {
        UserDao userDao = new UserDao();
        Map<String, Object> options = new HashMap<String, Object>();
        // Paging goes in the __count and __page options; the key is URL-encoded with the
        // platform's default charset.
        options.put("__count", pageSize);
        options.put("__page", pageNo);
        options.put("key", URLEncoder.encode(key));
        return userDao.list(options, false);
    }

    /**
     * 获得当前用户信息
     * @return {@link CurrentUser}的当前用户的信息
     */
    public CurrentUser getCurrentUser() {
        return mCurrentUser;
    }

    /**
     * Setting a user here does not install the handlers; call initSecurityDelegate afterwards to
     * sign requests.
     */
    public void setCurrentUser(CurrentUser currentUser) {
        this.mCurrentUser = currentUser;
    }

    @Override
    public String getMACContent(IRequestDelegate iRequestDelegate, boolean needUpdate) {
        String macObj = null;
        if (getCurrentUser() != null && getCurrentUser().getMacToken() != null) {
            String accessToken = getCurrentUser().getMacToken().accessToken;
            // Estimates current server time as login-time server clock plus elapsed device time
            // since login. elapsedRealtime is unaffected by device clock changes.
            long criticalSpaceTime = SystemClock.elapsedRealtime() - getCurrentUser().getLoginTime();
            long criticalTime = getCurrentUser().getMacToken().currentTime.getTime() + criticalSpaceTime;
            String nonce = criticalTime + ":" + generateMixRandomCode(8);
            String host = iRequestDelegate.getHost();
            String request_uri = iRequestDelegate.getURI();
            // Signs nonce, method, URI and host, each followed by a newline, with the token's
            // macKey.
            String strWait = nonce + "\n" + iRequestDelegate.getMethod() + "\n" + request_uri + "\n" + host + "\n";
            String strMac = encryptHMac256(strWait, getCurrentUser().getMacToken().macKey);
            macObj = String.format("{\"access_token\":\"%s\",\"mac\":\"%s\",\"nonce\":\"%s\"}", accessToken, strMac,
                    nonce);
        }
        return macObj;
    }

    /**
     * 更新服务器时间
     * 
     * @return 是否成功
     * @throws AccountException
     */
    public boolean updateServerTime() throws AccountException {
        // Returns false when no user is stored; otherwise it replaces the token's server time and
        // resets loginTime together, keeping the nonce clock consistent.
        boolean result = true;
        if (getCurrentUser() != null) {
            String url = "${UCBaseUrl}server/time";
            ClientResource cr = new ClientResource(url);
            try {
                mCurrentUser.getMacToken().currentTime = ((GetServerTimeResult) cr.get(new GetServerTimeResult.GetServerTimeConverter())).serverTime;
                mCurrentUser.setLoginTime(SystemClock.elapsedRealtime());
            } catch (ResourceException e) {
                e.printStackTrace();
                throw toAccountException(e);
            }
        }
        else {
            result = false;
        }
        return result;
    }

    /**
     * 生成请求的mac内容
     * 
     * @param iRequestDelegate
     * @return Authorization头的MAC内容
     */
    private String getMACContent(IRequestDelegate iRequestDelegate) {
        // Header form used by the before-send handler: a leading space then MAC id, nonce and mac,
        // with the same nonce and signature scheme as the JSON form.
        String macObj = null;
        if (getCurrentUser() != null && getCurrentUser().getMacToken() != null) {
            String accessToken = getCurrentUser().getMacToken().accessToken;
            long criticalSpaceTime = SystemClock.elapsedRealtime() - getCurrentUser().getLoginTime();
            long criticalTime = getCurrentUser().getMacToken().currentTime.getTime() + criticalSpaceTime;
            String nonce = criticalTime + ":" + generateMixRandomCode(8);
            String host = iRequestDelegate.getHost();
            String request_uri = iRequestDelegate.getURI();
            String strWait = nonce + "\n" + iRequestDelegate.getMethod() + "\n" + request_uri + "\n" + host + "\n";
            String strMac = encryptHMac256(strWait, getCurrentUser().getMacToken().macKey);
            macObj = " MAC id=\"" + accessToken + "\"" + ",nonce=\"" + nonce + "\"" + ",mac=\"" + strMac + "\"";
        }
        return macObj;
    }

    /**
     * 初始化请求发送前的处理器，在请求发送之前添加MAC认证头
     */
    private void initBeforeSendHandler() {
        // Created only once; each request gets the header at send time, so the current token is
        // always read fresh.
        if (mBeforeHandler == null) {
            mBeforeHandler = new BeforeSendHandler() {
                @Override
                public void handle(IRequestDelegate iRequestDelegate) throws ResourceException {
                    // 在线用户，添加安全头
                    iRequestDelegate.setRequestHead("Authorization", getMACContent(iRequestDelegate));
                }
            };
        }
    }

    /**
     * 初始化安全处理器，用来处理时间戳超时的情况 accesstoken过期的情况
     */
    private void initErrorHandler() {
        if (mErrorHandler == null) {
            mErrorHandler = new ErrorHandler() {
                @Override
                public int handle(IRequestDelegate iRequestDelegate, ResourceException e) {
                    // Returns 1 after a refresh or time update, and also when the error carries no
                    // code; returns 0 for any other code. An AccountException from refreshToken or
                    // updateServerTime propagates out of handle.
                    int result = 1;
                    ExtraErrorInfo extraErrorInfo = e.getExtraErrorInfo();
                    if (extraErrorInfo != null && !TextUtils.isEmpty(extraErrorInfo.getCode())) {
                        if (extraErrorInfo.getCode().equals(Code.AUTH_TOKEN_EXPIRED.getCode())) {
                            refreshToken(getCurrentUser().getMacToken().refreshToken);
                        }
                        else if (extraErrorInfo.getCode().equals(Code.AUTH_INVALID_TIMESTAMP.getCode())) {
                            updateServerTime();
                        }
                        else {
                            result = 0;
                        }
                    }
                    return result;
                }
            };
        }
    }
    
    /**
     * 判断当前客户端是否安装了SSO的登录应用
     * 
     * @param context Context
     * @param strAction SSO登录应用的action
     * @return 是否安装了SSO的登录应用
     */
    private static boolean isSSOAppInstalled(Context context, String strAction) {
        // True when at least one activity resolves the action.
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(strAction);
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        if (list.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 加密算法
     * 
     * @param strInput 字符串输入
     * @return 加密串
     */
    private static String encryptMD5_Salt(String strInput) {
        // Hashes the input bytes, then four fixed separator bytes, then the salt bytes, and
        // returns 32 lowercase hex characters. An empty string is returned if MD5 is unavailable.
        String s = "";
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        String strSalt = "<PASSWORD_SALT>";
        byte[] saltBytes = strSalt.getBytes();
        byte[] myEmailBytes = strInput.getBytes();
        // Sized exactly for input, four separator bytes and salt, so every slot is filled by the
        // loops below.
        byte[] btInput = new byte[saltBytes.length + 4 + myEmailBytes.length];

        int i = 0;
        for (byte b : myEmailBytes) {
            btInput[i++] = b;
        }

        btInput[i++] = (byte) 0xa3;
        btInput[i++] = (byte) 0xac;
        btInput[i++] = (byte) 0xa1;
        btInput[i++] = (byte) 0xa3;

        for (byte b : saltBytes) {
            btInput[i++] = b;
        }
        try {
            // 使用MD5加密
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                // High nibble first; for a byte of -1 (0xff), the shift and mask give 15 twice,
                // producing "ff".
                str[k++] = hexDigits[(byte0 >>> 4) & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            s = new String(str);

        }
        catch (Exception e) {
            e.printStackTrace();
            s = s.toLowerCase();
        }
        return s.toLowerCase();
    }

    /**
     * 加密算法HMac256加密算法
     * @param strInput 字符串输入
     * @param strKey 字符串key
     * @return 加码后的密文
     */
    private static String encryptHMac256(String strInput, String strKey) {
        // Returns the Base64 of the 32-byte HMAC (44 characters); trim removes the newline
        // Base64.DEFAULT appends. Any exception yields an empty string.
        String strResult = "";
        try {
            SecretKey key = new SecretKeySpec(strKey.getBytes(), "HmacSHA256");
            Mac mac = Mac.getInstance(key.getAlgorithm());
            mac.init(key);
            byte[] inputBytes = strInput.getBytes();
            byte[] rawHmac = mac.doFinal(inputBytes);
            strResult = Base64.encodeToString(rawHmac, Base64.DEFAULT).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * 生成字母和数字的随机字符
     * @param lengthSum 随机字符串的长度
     * @return 生成的随机字符串
     */
    private static String generateMixRandomCode(int lengthSum) {
        // 62 symbols, matching nextInt(62), whose range 0 to 61 covers every index.
        String seedStr = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < lengthSum; i++) {
            int k = random.nextInt(62);
            buffer.append(seedStr.charAt(k));
        }
        return buffer.toString();
    }
}
