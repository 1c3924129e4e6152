/*
 * Gathers the app's shared constants in one holder: key strings for requests, stored settings and
 * intent extras, int codes for handler requests, header states, sources, click types and subjects,
 * page sizes, and user-facing Chinese messages, several of them String.format templates. There is
 * no state or behaviour, and callers read the static fields directly. Every field is a
 * compile-time constant, which Java copies into each class that reads it, so a changed value
 * reaches callers only after they are recompiled. Some names share one value and some keys differ
 * only in letter case, so check the exact text when matching a key.
 */
package com.up91.pocket.common.var;

public class Constants {
    /*
     * 常量
     */
    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String BAGID = "bagid";
    public static final String CATALOGCODE = "catalogcode";

    /**
     * ERROR_TYPE holds the key markedTypeId, so a text search for the word error won't find where
     * this key is used.
     */
    public static final String ERROR_TYPE = "markedTypeId";

    public static final String TEMPLATEID = "templateid";
    /**
     * RESULT_OK is an int while NO_QUESTION_FLAG below is the String 1, so the two can't be
     * compared with each other, and the String must be compared with equals.
     */
    public static final int RESULT_OK = 1;

    public final static String SHARED_USER_MSG = "userMsg";
    public final static String SHARED_USER_INFO = "userInfo";
    public static final String SHARED_HISTORY_USER_INFO = "historyUserInfo";
    public static final String SHARED_SYS_CONFIG = "syscfg";
    public static final String SHARED_QUESTION_COST_GOLD = "ModuleId_CostGold";

    public static final String USER_TYPE = "UserType";

    public static final int PAGESIZE = 10;
    public static final String NO_QUESTION_FLAG ="1";

    /** 反馈每页显示数量*/
    public static final int ADVICE_PAGE_SIZE = 10;

    /** 砸蛋每页显示数量*/
    public static final int EGG_PAGE_SIZE = 5;

    /** 通用字段 */
    public static final String COUNT = "count";
    public static final String LIST = "list";
    /**
     * PAGE_SIZE holds page, the same key as PAGE further down, not a size value. PAGE_INDEX is
     * pageIndex, which differs from PAGEINDEX (pageindex) only in case, and Java String equality
     * treats the two as different keys.
     */
    public static final String PAGE_SIZE = "page";
    public static final String PAGE_INDEX = "pageIndex";
    /* 查询请求 **/
    public static final String USERID = "userid";
    /**
     * USERID and USER_ID are both userid, and KEYWORD equals KEY_WORD, so either name of each pair
     * reads and writes the same entry.
     */
    public static final String USER_ID = "userid";
    public static final String KEYWORD = "keyword";

    /**
     * The codes start at 1, so an int field left at its Java default of 0 matches none of them.
     */
    public static final class Type{
        // 页码获取（0同步）
        public static final int Page = 1;
        // 章节获取（0同步）
        public static final int Chapter = 2;
        //自定义试题
        public static final int Custom = 3;
    }

    public static final class BankCode{
        //题库获取
        public final static int Question = 1;
        //公式库获取
        public final static int Formula = 2;
    }

    /**
     * Uses 10 and 20 rather than 0 and 1, so a zero or unset value matches neither state.
     */
    public static final class RelationShip{
        // 关联
        public static final int Correlation = 10;
        // 不关联
        public static final int No_Correlation = 20;
    }

    /**
     * No is 0 and YES is 1, so an int field left at its default already equals No; IsHasQuestion
     * below follows the same pattern.
     */
    public static final class Reading{
        // 都可以
        public static final int No = 0;
        // 仅任务
        public static final int YES = 1;
    }

    public static final class IsHasQuestion{
        // 没有
        public static final int No = 0;
        // 有
        public static final int YES = 1;
    }

    /**
     * Values 0 to 2 overlap numerically with FROMCHAPTER to FROMLATELY further down, so a bare
     * number doesn't show which of the two sets it belongs to.
     */
    public static final class Source{
        //题库来源
        public final static int QuestionBank = 0;
        //来自于收藏
        public final static int Collection = 1;
        //来自于最近查看
        public final static int Viewed = 2;
    }

    /*
     * 获取方式
     */
    public static final int BY_ML = 1;
    public static final int BY_GS = 2;
    public static final int BY_ZJ = 3;
    public static final int BY_YC = 4;
    public static final int BY_ZK = 5;

    public static final String NEW_PASSWORD = "newpassword";
    public static final String OLD_PASSWORD = "oldpassword";

    public static final String DAO_USERINFO = "UserInfo";

    /*
     * handler 请求code
     */
    public static final int REDIRECT = 10001;
    public static final int UPDATE = 10002;
    public static final int LOGIN = 10003;
    public static final int LOGOUT = 10004;
    public static final int REGISTER = 10005;
    /**
     * REDIRECT to LOGOUT (10001 to 10004) equal the same-named codes in OperationVar, but in that
     * class 10005 and 10013 belong to other names. A code's meaning therefore depends on which
     * class both sender and receiver take it from.
     */
    public static final int LOGIN_JUMP = 10013;

    /*
     * 页签state
     */
    public static final int HEADER_STYLE_UNLOGIN = 1;
    public static final int HEADER_STYLE_LOGIN = 2;
    public static final int HEADER_STYLE_GETUSER = 3;
    public static final int HEADER_STYLE_CATALOG = 4;
    public static final int HEADER_STYLE_QCATALOG = 5;
	public static final int HEADER_STYLE_QUESTION = 6;
    public static final int HEADER_STYLE_COURSE_SETTING = 7;
    public static final int HEADER_STYLE_SCHOOLBOOK = 8;
    public static final int HEADER_STYLE_DOWNLOAD = 9;
    public static final int HEADER_STYLE_CONTINUE = 10;

    //来源
    public static final int FROMCHAPTER = 0;
    /**
     * FROMCHAPTER is 0, so an int source field left at its default reads as the chapter source.
     * The set runs from 0 to 5 with no gaps.
     */
    public static final int FROMBAG = 1;
    public static final int FROMLATELY = 2;
	public static final int FROMKeyWord = 3;
    public static final int FROM_PAGE = 4;
    public static final int FROM_LAST_QUIZ=5;
    /*
     * 登录类型
     * */
    //登录注册
    public static final String LOGIN_USERNAME = "username";
    public static final String LOGIN_PASSWORD = "password";
    public static final String EMAIL = "Email";
    public static final String PASSWORD = "Password";

    public static final String COURSE_ID = "courseId";
    public static final String COURSE_NAME = "courseName";
    public static final String OPER_TYPE = "operType";
    /*
     * Activity From
     */
    public final static String ACTIVITYFROM = "from";
    /*
     * Tab内容
     */
    public static final String CATALOG_CODE = "catalogCode";

    /*
     * 数据库返回字段
     */
    //  判断是否是Activity
    public static final String ERROR_NO_Activity = "亲！当前无活动";

    /*
     * 返回Code
     */
    public static final String RES_CODE = "Res_Code";
    /**
     * RES_CODE keeps an underscore (Res_Code) while RES_MSG has none (ResMsg), so a lookup with
     * any other spelling misses.
     */
    public static final String RES_MSG = "ResMsg";
    /**
     * 已经是第一页
     */
    public static final String ALERT_FIRST = "已经是第一页";
    /**
     * 已经是最后一页
     */
    public static final String ALERT_LAST = "已经是最后一页";
    /**
     * 该页无内容，停留本页
     */
    public static final String ALERT_NOQUESTION = "该页无内容，停留本页";
    /**
     * 该页无题，看看在不在第
     */
    public static final String ALERT_NOTIN_THISPAGE = "该页无题，看看在不在第";
    /**
     * PROFILE_TIP carries HTML tags (font, b, a), and shown as plain text those tags appear
     * literally. PROFILE_TIP_2 and PROFILE_TIP_3 hold its link text and its bracketed part as
     * separate pieces.
     */
    public static final String PROFILE_TIP = "<font size=\"1.25f\"><b>小提示：</b></font>\n" +
            "验证手机号、修改手机号需要登录<a href=\"http://m.studyapp.example\" >随身学网页版</a>（m.studyapp.example）";
    public static final String PROFILE_TIP_2 = "随身学网页版";
    public static final String PROFILE_TIP_3 = "(m.studyapp.example)。";

    /*
    * 登录注册页
    * */
    public static final String OTHERWAY_ACCOUNTOPEN = "原591up帐号开通";
    public static final String OTHERWAY_REGISTER = "新用户注册";
    public static final String OTHERWAY_LOGIN = "帐号登录";
    public static final String OTHERWAY_GETPASSWORD = "忘记密码";
    public static final String IS_SUCCESSED = "IsSuccessed";
    /*
     * 登录变量
     */
    public static final String INVITE_CODE = "InviteCode";

    /*
     * 用户信息
     */
    public static final String RESULT = "Result";
    public static final String IP = "IP";
    public static final String MOBILE = "Mobile";
    public static final String STATUS = "Status";
    public static final String USER_NAME = "UserName";
    /**
     * REAL_NAME and REALNAME both hold RealName, so they name one field.
     */
    public static final String REAL_NAME = "RealName";
    public static final String REG_IP = "RegIp";
    public static final String REALNAME = "RealName";
    public static final String LAST_LOGIN_TIME = "LastLoginTime";
    public static final String LAST_LOGIN_IP = "LastLoginIp";
    public static final String REG_DATE = "RegDate";
    public static final String USER_JSON = "UserJson";
    public static final String USER_ORIGIN = "userorigin";
    public static final String GRADE = "grade";
    public static final String SCIENCE = "science";

    public final static String CONTENT = "content";

    //用户信息
    public final static String REG_PLAT = "regplat";

    // 随机查找
    public final static String LOOKING = "随便看看";

    /*
     * intent key
     */
    public static final String CATALOGOFFSET = "catalogoffset";
    /**
     * ITEMID (itemid) and ITEM_ID (itemId) differ only in case and are distinct keys, so putting
     * with one and getting with the other misses.
     */
    public static final String ITEMID = "itemid";
    public static final String ITEM_ID = "itemId";
    public static final String TAGID = "tagid";
    public static final String PAGEOFFSET = "pageoffset";
    public static final String PAGEINDEX = "pageindex";
    public static final String QUESTIONID = "questionid";
    public static final String QUESTION_ACTION_TYPE = "questionactiontype";
    public static final String DTO = "dto";
    public static final String EXTEND = "extend";
    public static final String FRESH_FLAG = "freshFlag";
    public static final String SOURCE = "source";
    public static final String TERMINAL = "terminal";
    public static final String BIZ_ID = "bizId";
    /*
     * 跳转OffSet
     */
    public static final int OFFSETFORWARD = 1;//向前

    /**
     * OFFSETFORWARD and OFFSETBACK have equal size and opposite sign, so negating one gives the
     * other.
     */
    public static final int OFFSETBACK = -1;//向后

    /**
     * 最大页码
     */
    public static final int PAGEMAX = 1000;

    /*
     * 显示操作类型
     * */
    public static final String READING = "reading";

    public static final String ERROR_TIP01 = "未知的错误";
    public static final String ERROR_TIP02 = "未获取到值";
    public static final String ERROR_TIP03 = "参数有误";
    public static final String ERROR_TIP04 = "亲！网络问题未获取到数据.请返回重新操作";
    /*
     *通用错误提示
     */
    public static final String EXCEPTION_SERVER = "服务端异常";

    /*
     * Json默认值
     */
    public static final String COMMON_NO_RESULT = "{\"code\":\"400005\", \"error\":\"%s\"}";

     /*
    * 课程获取/
    * */
    public static final String PAGE = "page";
    public static final String COURSE_CODE = "courseCode";
    public static final String SUBJECT_ID = "subjectId";

    public static final String DESCRIPTION = "Description";
    /**
     * Has one %s placeholder, so String.format needs one argument; with none it throws
     * MissingFormatArgumentException.
     */
    public static final String COURSE_VERSION_SETTING_TIP = "点击选择%s课本的出版社和版本";

   public static final String QUESTION_VIEW_TYPE = "questionviewtype";

    public static final String LEVEL_DEEP = "leveldeep";

    public static final String KEY_WORD = "keyword";

    /*我的书包状态*/
    public static final String MY_SCHOOLBAG = "我的书包";
    public static final String UPDATEBAG = "升级书包";

    /**
     * These LEFT and RIGHT pieces hold no placeholder, so any number shown with them has to be
     * joined by concatenation rather than String.format.
     */
    public static final String PAGE_SIZE_LEFT = "第";
    public static final String PAGE_SIZE_RIGHT = "页";

    public static final String QUESTION_COUNT_LEFT = "本页 共";
    public static final String QUESTION_COUNT_RIGHT = "题";
    public static final String COUNT_RIGHT = "共";
    public static final String SEARCH_COUNT = "count";
    public static final String QUESTION_ID = "questionId";
    public static final String BAG_ID = "bagId";

    //问题反馈错误类型码
    public static final int CODE_DL = 38; // 地理
    /**
     * Subject codes are distinct but not contiguous, so a range check of 10 to 38 also admits
     * numbers such as 11 that are no subject code. Each code pairs by suffix with a label below,
     * and the maths label is named NAME_SX rather than NAMEE_SX.
     */
    public static final int CODE_LS = 32; // 历史
    public static final int CODE_SX = 30; // 数学
    public static final int CODE_SW = 33; // 生物
    public static final int CODE_HX = 10; // 化学
    public static final int CODE_WL = 20; // 物理
    public static final int CODE_ZZ = 31; // 政治
    public static final int CODE_YW = 35; // 语文
    public static final int CODE_YY = 34; // 英语

    /**
     * Each label puts two spaces between its two characters, so comparing it with the unspaced
     * subject name fails.
     */
    public static final String NAMEE_DL = "地  理";
    public static final String NAMEE_LS = "历  史";
    public static final String NAME_SX = "数  学";
    public static final String NAMEE_SW = "生  物";
    public static final String NAMEE_HX = "化  学";
    public static final String NAMEE_WL = "物  理";
    public static final String NAMEE_ZZ = "政  治";
    public static final String NAMEE_YW = "语  文";
    public static final String NAMEE_YY = "英  语";

    //对接态：电子书包
    public static final String VERSION = "version";
    public static final String APK_PATH = "apkPath";
    public static final String VERSION_CODE = "versionCode";
    public static final String SID = "sid";
    public static final String ERROR = "error";
    public static final String SUCCESS = "success";
    public static final String BID = "bid";
    public static final String BTYPE = "btype";
    public static final String COLLECTCOUNT = "collectCount";
    /**
     * RESOURCE is res, the same key that both parameter maps in RESTConstants use.
     */
    public static final String RESOURCE = "res";

    public static final String COLLECTTION_CONCEL_SUCESSE = "取消收藏";
    public static final String COLLECTTION_SUCESSE = "收藏成功";

    public static final String INDEX = "index";

    public static final String EGG_CONTENT = "EGG_CONTENT";

    /**
     * Placeholders run %s, %s, %d in that order, so String.format needs two values and then the
     * gold count as an integer type. A String passed for %d throws
     * IllegalFormatConversionException.
     */
    public static final String broken_EGG_CONTENT = "我刚在 #591随身学# 砸了个%s，“%s”我现在有%d枚金币啦~你也来试试手气吧， http://m.studyapp.example @StudyApp官网";
    public static final String EGG_NAME = "EGG_NAME";

    public static final String INVITE_FRIEND_CONTENT = "我正在使用#591随身学#,用手机可以查看高中课本的课后作业详解、记忆重要知识点、背单词等，扫罗零碎时间，轻松随身学。 http://m.studyapp.example 亲，记住暗号（邀请码）是：%s哦~ @StudyApp官网";

    /**
     * EGG_ID (usereggid) and RES_EGG_ID (eggId) are different keys, so an id must be read under
     * the key it was written with.
     */
    public static final String EGG_ID = "usereggid";
    public static final String RES_EGG_ID = "eggId";
    public static final String BAGNAME = "bagName";
    public static final String BAGSIZE = "capability";
    public static final String BAGCOST = "bagCost";
    public static final String GOLDCOUNT = "goldCount";
    /**
     * Here %d comes before %s, the reverse of the egg template, so the gold amount is the first
     * argument and the bag name the second.
     */
    public static final String BUY_SCHOOLBAG_SUCESSE_CONTENT = "我刚在 #591随身学# 花了%d枚金币把书包升级成%s，这下可以有我自己的专属题库啦~高中童鞋们快看过来，动一动手指就能学习，每天签到砸蛋就有惊喜噢~~ http://m.studyapp.example @StudyApp官网";

    public static final int CLICK_TYPE_PRECHAPTER = 1;
    public static final int CLICK_TYPE_NEXTCHAPTER = 2;
    public static final int CLICK_TYPE_PREQUESTION = 3;
    public static final int CLICK_TYPE_NEXTQUESTION = 4;

    public static final String NEXT_NO_QUESTION = "该章节下暂时没有资源，下一章试试看^_^";

    public static final String PRE_NO_QUESTION = "该章节下暂时没有资源，上一章试试看^_^";

    public static final String RELATION_SHIP = "relationShip";
    /**
     * One %d placeholder, so the argument must be an integer type such as int or Integer.
     */
    public static final String SHOW_ANSWER_COST_ALTER = "消耗%d金币";

    public static final String IMAGE_URL = "imageUrl";

    public static final String PIC_RES_ID = "PIC_RES_ID";

    public static final String KNOWLEDGE_CATALOG_NAME = "knowledgeCatalogName";

    public static final String NO_CONTENT = "该目录下暂时没有资源，我们正在紧锣密鼓地准备资源噢！^_^";
    public static final String NO_CONTENT_COLLECT = "该目录下没有你收藏的题目，赶紧去收藏吧^_^";
    public static final String NO_CONTENT_LATELYVIEW = "该目录下没有你看过的内容，赶紧去看看吧^_^";
    public static final String GETNEXTBAG_EXCEPTION_ALERT = "取不到下一级书包";
    public static final String ISMAXBAG_ALERT = "您当前的书包已经是升级最大号了哦";
    public static final String TOURIST_VIEW_ALERT = "游客只有三次免费查看的机会哦";

    /**
     * LIST_PAGEINDEX equals PAGEINDEX (pageindex), while LIST_PAGESIZE (pagesize) differs from
     * PAGE_SIZE, which holds page.
     */
    public static final String LIST_PAGESIZE = "pagesize";
    public static final String LIST_PAGEINDEX = "pageindex";

    /**
     * COLLECT is 0 and COLLECT_CONCEL is 1, so an int left at its default means COLLECT.
     */
    public static final int COLLECT_CONCEL = 1;
    public static final int COLLECT = 0;

    public static final String SHARED_USER_FIRST_IN_BAG = "first_in_bag";
}
