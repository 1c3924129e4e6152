/*
 * Process-wide mutable state held in plain, non-volatile public static fields that any caller
 * reads and writes directly.
 */
package com.up91.pocket.common.var;

public class GlobalVar {
	public static String oauthToken = "";
    public static String oauthTokenSecret = "";
    public static boolean isCollect = false;
    public static boolean isLogout = false;
    //数据统计
    public static long wifiLength = 0;
    public static long otherLength = 0;
    public static long webCacheLastLength = 0;
    public static StringBuffer flowBuffer = new StringBuffer();
    public static boolean EGG_REFRESH = true;
    public static String CATALOG_CODE;

    /**
     * Keeps only the first six characters, so ABCDEFGH becomes ABCDEF. Null or shorter input
     * leaves the previous value untouched, and CATALOG_CODE stays null until a long enough code
     * arrives.
     */
    public static void updateCatalogCode(String catalogCode) {
        if (catalogCode != null) {
            if (catalogCode.length() >= 6) {
                CATALOG_CODE = catalogCode.substring(0, 6);
            }
        }
    }

}
