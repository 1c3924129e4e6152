/*
 * Integer operation codes for handler requests, kept as compile-time constants with no state or
 * behaviour. Java copies each value into the classes that read it, so a changed number takes
 * effect only after those classes are recompiled. Values range from 10000 to 10045, but they are
 * not declared in numeric order, so a new code should be checked against every existing value
 * rather than only the last line.
 */
package com.up91.pocket.common.var;

public class OperationVar {
    /*
     * Handler处理
     */
    public static final int REDIRECT = 10001;
    /**
     * REDIRECT to LOGOUT (10001 to 10004) equal the same-named codes in Constants, so either
     * class's name yields the same number for these four.
     */
    public static final int UPDATE = 10002;
    public static final int LOGIN = 10003;
    public static final int LOGOUT = 10004;
    /*我的开通列表*/
    public static final int GET_MY_OPEN_LIST = 10005;
    public static final int GET_UN_OPEN_LIST = 10006;
    public static final int SEARCH = 10007;
    public static final int MORE = 10008;
    public static final int GET_MY_OPEN_LIST_MORE = 10009;
    public static final int GET_UN_OPEN_LIST_MORE = 10010;
    public static final int COURSE_OPEN = 10011;

    /**
     * 课程获取
     */
    public static final int GET_COURSE = 10000;
    /**
     * 开通课程列表接口
     */
    public static final int GET_LIST01 = 10012;

    public static final int GET_LIST02 = 10013;

    public static final int SAVE_ANSWER = 10013;
    /**
     * 设置类型
     */
    public static final int SET_ERROR_TYPE = 10014;
    /**
     * 添加评论建议
     */
    public static final int ADD_SUGGEST = 10015;
    /**登录注册页*/
    public static final int ACCOUNT_OPEN = 10023;
    /**
     * 注册
     */
    public static final int REGISTER = 10016;

    public static final int GET_MINE_NOTE = 10017;

    public static final int GET_NOTE = 10018;

    public static final int SAVE_NOTE = 10019;
    /**
     * 获取签到状态
     */
    public static final int GET_ACTIVITY_MSG = 10020;
    /**
     * 获取签到title,corner,future
     */
    public static final int GET_ACTIVITY_MSG_CONTENT = 10021;

    /**
     * ACCOUNT_OPEN, declared further up, holds 10023, which fills the gap between SIGN_IN at 10022
     * and GET_KNOWLEDGE_CATALOG at 10024.
     */
    public static final int SIGN_IN = 10022;

    public static final int GET_KNOWLEDGE_CATALOG = 10024;

    public static final int GET_QUESTION_CATALOG = 10025;

    public static final int GET_QUESTION_CATALOG_BY_PAGE = 10026;

    public static final int GET_QUESTION = 10027;

    public static final int GET_ADVICES = 10028;

    public static final int POST_ADVICE = 10029;

    public static final int GET_COURSE_VERSION = 10030;

    public static final int GET_COURSE_ALL_VERSION = 10031;

    public static final int GET_EGGS = 10032;

    public static final int GET_EGG_BROKEN = 10033;

    public static final int SHOW_QUESTION = 10034;

    public static final int COLLECT_QUESTION = 10035;

    public static final int BAG_TEMCOLLECT_COUNT = 10036;

    public static final int GET_LATEST_VERSION = 10037;

    public static final int GET_NEXT_SCHOOLBAG = 10038;

    public static final int BUY_SCHOOLBAG = 10039;

    public static final int GET_QUESTION_PAGE_TOTALCOUNT = 10040;

    public static final int GET_CURRENT_SCHOOL_BAG = 10041;

    public static final int GET_QUESTION_CATALOG_BY_KEYWORD = 10042;

    public static final int POST_QUESTION_ADVICE = 10043;

    public static final int COMPLETE_PERSON_INFO = 10044;
    /**
     * 设置年级和科目
     */
    public static final int SET_GRADE_SCIENCE = 10045;
}
