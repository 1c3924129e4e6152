/*
 * Holds the string keys under which the app stores values in Android SharedPreferences, grouped
 * loosely into login history, user information and system configuration settings. Only the four
 * constants declared together as final are compile-time constants. The rest are public static
 * fields that any code can reassign at runtime, which would change the key every later reader and
 * writer uses. Several groups reuse the same literal, so two names can address one stored entry.
 */
package com.up91.pocket.common.var;

public class SharedPreferenceConstants {

    /**
     * Same value as USERINFO_USERID, and HISTORY_EMAIL below equals USERINFO_EMAIL, so reading
     * either name through one preferences file returns the same entry.
     */
    public static String HISTORY_USERID = "userid";
    public static String HISTORY_DCT = "dct";
    public static String HISTORY_EMAIL = "email";
    public static String HISTORY_OT = "ot";
    public static String HISTORY_OM = "om";


    /**
     * These final values are inlined into the code that uses them at compile time, so changing one
     * takes effect only after every caller is recompiled. SP_KEY_COST_GOLD and NOT_FIRST_IN_BAG
     * end in an underscore, the form of a prefix rather than a complete key.
     */
    public static final String SP_KEY_COST_GOLD = "Cost_Gold_Id_";
    public static final String IS_REMEMBER = "IsRemember";
    public static final String IS_AUTO_LOGIN = "IsAutoLogin";
    public static final String NOT_FIRST_IN_BAG = "not_first_in_bag_";


    public static String USERINFO_USERID = "userid";
    public static String USERINFO_EMAIL = "email";
    public static String USERINFO_ACCOUNT = "account";
    public static String USERINFO_UPDATETIME = "last_update_time";
    public static String USERINFO_ACCOUNTTYPEINDEX = "accounttypeindex";
    public static String USERINFO_PASSWORD = "password";
    /**
     * SharedPreferences keys are case-sensitive, so "UserId" here and "userid" in USERINFO_USERID
     * are two separate entries.
     */
    public static String USERINFO_USER_ID = "UserId";
    public static String USERINFO_REAL_NAME = "RealName";
    public static String USERINFO_REG_DATE = "RegDate";
    public static String USERINFO_MOBILE = "Mobile";
    public static String USERINFO_INVITE_COUNT = "InviteCount";
    public static String USERINFO_INVITE_CODE = "InviteCode";
    public static String USERINFO_BAG_GRADE = "BagGrade";
    public static String USERINFO_GOLD_COUNT = "GoldCount";
    public static String USERINFO_EGG_COUNT = "EggCount";
    public static String USERINFO_COLLECT_COUNT = "CollectCount";
    public static String DEFAULT_CATALOG = "DefaultCatalog";
    /**
     * Differs from SYSCFG_RESOURCEVERSION ("resourceVersion") only in the case of its first
     * letter, so the two keys never collide.
     */
    public static String RESOURCE_VERSION = "ResourceVersion";

    public static String USERINFO_ACCOUNTTYPE = "accounttype";
    public static String USERINFO_USERNAME = "username";
    public static String USERINFO_USER_STATE = "user_state";
    public static String USERINFO_PROVINCE = "province";

    public static String USERINFO_STORAGE_UPDA_TETIME = "storage_last_update_time";
    public static String USERINFO_AUTO_LOGIN = "autoLogin";
    public static String USERINFO_ISSIGN = "isSign";
    public static String USERINFO_SIGNDATE = "signDate";
    public static String USERINFO_COURSEID = "courseId";
    public static String USERINFO_VIEWCOUNT = "viewCount";
    public static String USERINFO_VIEWDATE = "viewDate";

    public static String USERIFNO_UPDATE_ACTIVITY_DATE = "last_update_activity_date";
    public static String USERINFO_ADVICE_CACHE = "advice_cache";
    public static String USERINFO_DAY_OR_NIGHT_MODE = "day_or_night_mode";
    public static String LAST_QUIZ_INFO = "last_quiz_info";


    public static String SYSCFG_NIGHT = "night";
    public static String SYSCFG_TOASTUSERNIGHT = "toastUserNight";
    public static String SYSCFG_VERSON = "cfg_version";
    public static String SYSCFG_LASTUPDATETIME = "lastUpdateTime";
    public static String SYSCFG_LASTCOMPLETEINFO = "lastCompleteInfo";
    /**
     * The stored key is the literal "fullsreen", whatever the constant is called. Changing the
     * literal would leave values saved under the old key unreadable through this name.
     */
    public static String SYSCFG_FULLLSCREEN = "fullsreen";
    public static String SYSCFG_COURSEVERSIONLIST = "courseVersionList";
    public static String SYSCFG_COURSEVERSIONIDLIST = "courseVersionIdList";
    public static String SYSCFG_COURSEVERSION = "courseVersion";
    public static String SYSCFG_COURSEVERSION_BELONG_GROUPINDEX = "courseVersionBelongGroupIndex";
    public static String SYSCFG_RESOURCEVERSION = "resourceVersion";
    public static String SYSCFG_QUESTIONS_TYPE_INDEX = "questionstypeindex";
    public static String SYSCFG_LASTEST_VERSION = "lastestversion";
    public static String SYSCFG_WIFI_FLOW_LENGTH = "wififlowlength";
    public static String SYSCFG_OTHER_FLOW_LENGTH = "otherflowlength";
    public static String SYSCFG_DAY_WIFI_FLOW_LENGTH = "daywififlowlength";
    public static String SYSCFG_DAY_OTHER_FLOW_LENGTH = "dayotherflowlength";
    public static String SYSCFG_DAY_INIT_LENGTH = "dayallflowlength";
    public static String SYSCFG_LAST_LENGTH_DATE = "lastlengthdate";


}
