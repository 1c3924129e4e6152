/*
 * Holds app-wide constants: server and page addresses, product and terminal identifiers, and time
 * intervals in milliseconds.
 */
package com.up91.pocket.common.var;

public class Config {

    public static final String FEED_URL = "http://m.appserver.example/android_version.txt";
    public static final String PACKAGE = "com.up91.pocket";
    /** 推广地址 */
    public static String APP_WAP_URL = "http://m.appserver.example/views/app/Applist.aspx?appid=s1&sourceterminal=400130020000&businessType=1";
    /** H5推广地址 */
    public static String APP_HTML_URL = "http://m.mobilesite.example/app/applist?terminalid=400130020000&type=2&tradeid=149";
    public static long DEFAULT_FILE_EXPIRE_TIME = 259200000L;    // 默认下载文件缓存时间3天（单位毫秒）
    /**
     * SimpleUpdateApk adds this to the stored last-check time to decide whether an automatic
     * update check may run; it is not final, so it can be changed at runtime.
     */
    public static long DEFAULT_EXPIRE_TIME = 86400000L;    // 默认超时时间1天（单位毫秒）
    /**
     * Declared as int, unlike the long intervals above; 86,400,000 fits below the int limit of
     * 2,147,483,647.
     */
    public static final int OPER_INTERVAL = 86400000; // 默认运营弹出时间间隔1天（单位毫秒）
    // 手机下载地址
    public static final String APP_URL = "http://m.appserver.example/PocketStudy.apk";
    // API接口
    public static final String API_URL = "http://m.appserver.example/";
    // agreement url
    public static final String AGREEMENT_URL = "https://reg.accounts.example/WebStaticPage/xieyi.html";
    // 产品编码
    public static final int ANDROID_PRODUCT_NO = 1001;
    // 推广来源
    public static final String ANDROID_USER_ORIGIN = "100130020000";
    // 云91推广来源
    public static final String YUN91_USER_ORIGIN = "100130021000";
    // 服务请求地址所需参数 终端编号
    public static final int ANDROID_TERMINAL = 3002;
    /**
     * Holds the same number as ANDROID_TERMINAL in String form, so each must be edited separately.
     */
    public static final String PLATFORM = "3002";

}
