/*
 * Defines the event identifiers passed to Umeng analytics, one public static final String per
 * tracked user action. Each value is a page letter followed by a three-digit number, grouped under
 * a header naming the page. Grouping goes by value, not position: LOGIN_SUCCESS sits under the B
 * header but carries "A005", and ENTER_YY ("B004") comes after B014. Every value differs from
 * every other, so each recorded event maps back to exactly one constant. Callers inline these
 * compile-time constants, so a changed value takes effect only once they are recompiled.
 */
package com.up91.pocket.common.var;

/**
 * 友盟统计设置
 */
public class UmengVar {
	/**
	 * C页面
	 */
	//C001：进入题库信息页面
	public static final String ENTER_COURSESETTING = "C001";
	//C002：题库信息页面点击确定，执行切换题库操作
	public static final String COURSESETTING_SUCCESS = "C002";
	//C003：进入最近浏览页面
	public static final String ENTER_LATELYVIEW = "C003";
	//C004：进入知识点页面
	public static final String ENTER_KNOWLEDGEBOOK = "C004";
	//C005：进入作业页面
	public static final String ENTER_HOMEWORK = "C005";
	//C006：进入当前考点分析
	public static final String ENTER_EXAMPLEANALYSIS = "C006";
	//C007：进入底部菜单(章节)
	public static final String ENTER_CHAPTER = "C007";
	//C008：进入题目列表
	public static final String ENTER_QUSTIONLIST = "C008";
	//C009：点击上一页
	public static final String ENTER_PREPAGE = "C009";
	//C010：点击下一页
	public static final String ENTER_NEXTPAGE = "C010";
	//C011：拖动滚动条
	public static final String DRAG_SUCCESS = "C011";
	//C012：作业页面点击上一页
	public static final String ENTER_PREPAGE_HOEMWORK = "C012";
	//C013：作业页面点击下一页
	public static final String ENTER_NEXTPAGE_HOMEWORK = "C013";
	//C014：直接跳转到指定的一道题
	public static final String ENTER_QUESTION = "C014";
	//C015：点击导航栏搜索按钮
	public static final String CLICK_SEARCH = "C015";

	/**
	 * G页面
	 */
	//G001：进入意见列表
	public static final String ENTER_ADVICE_LIST = "G001";
	//G002：提交意见
	public static final String SUBMIT_ADVICE = "G002";
	//G003：点击更多页面的邀请朋友
	public static final String ENTER_INVITE_FROM_MORE = "G003";
	//G004：进入FAQ页面
	public static final String ENTER_FAQ = "G004";
	//G005：进入关于页面
	public static final String ENTER_ABOUT = "G005";
	//G006：点击更多页面的“美化SNS 贡献我的权限”图标按钮成功
	public static final String ENTER_CONTRIBUTION = "G006";
	//G007：点击更多页面的“美化SNS 退出当前账户”按钮成功
	public static final String LOGOUT = "G007";

	/**
	 * H页面
	 */
	public static final String BACK_FORWARD = "H001";
	/**
	 * This is the second of the two H events, after BACK_FORWARD ("H001"). Unlike most other
	 * events, neither carries a comment describing the action it records, so its meaning rests on
	 * the name and on the calling code.
	 */
	public static final String BACK_HOME = "H002";
	
	/**
	 * I页面
	 */
	//I001：进入全屏
	public static final String ENTER_FULL_SCREEN = "I001";
	//I002：退出全屏
	public static final String EXIT_FULL_SCREEN = "I002";
	//I003：设置网络
	public static final String SET_NETWORK = "I003";
	//I004：菜单按钮“检查更新”
	public static final String MENU_CHECK_UPDATE = "I004";
	//I005：菜单按钮“关于”
	public static final String MENU_ABOUT = "I005";
	//I006：菜单按钮“亮度调节”
	public static final String MENU_BRIGHTNESS_ADJUSTMENT = "I006";
	//I007：菜单按钮“退出程序”
	public static final String MENU_EXIT_PROGRAM = "I007";

	/**
	 * B页面
	 */
	// 登录成功
	public static final String LOGIN_SUCCESS = "A005";
	// B001：今日签到按钮按下
	public static final String SINGN_SUCCESS = "B001";
	// B002：进入语文题库
	public static final String ENTER_YW = "B002";
	// B003：进入数学题库
	public static final String ENTER_SX = "B003";
	// B005：进入物理题库
	public static final String ENTER_WL = "B005";
	// B006：进入化学题库
	public static final String ENTER_HX = "B006";
	// B007：进入生物题库
	public static final String ENTER_SW = "B007";
	// B008：进入地理题库
	public static final String ENTER_DL = "B008";
	// B009：进入历史题库
	public static final String ENTER_LS = "B009";
	// B010：进入政治题库
	public static final String ENTER_ZZ = "B010";
	// B011：进入我的学霸书包
	public static final String ENTER_MYSCHOOLBAG = "B011";
	// B012：进入个人中心
	public static final String ENTER_PERSONCENTER = "B012";
	// B013：进入更多页面
	public static final String ENTER_MORE = "B013";
	// B014：进入C页面（题库页面）
	public static final String ENTER_COURSE = "B014";
	// B004：进入英语题库
	public static final String ENTER_YY = "B004";

	/**
	 * A页面
	 */
	// A001：进入注册页面
	public static final String ENTER_REGISTER = "A001";
	// A002: 进入登录页面
	public static final String ENTER_LOGIN = "A002";
	
	// A003：进入开通账户页面
	public static final String ENTER_ACCOUNTOPEN = "A003";
	// A004：“注册”按钮点击成功
	public static final String REGISTER_SUCCESS = "A004";
	// A006：开通账户点击成功
	public static final String ACCOUNTOPEN_SUCCESS = "A006";

	/**
	 * D页面
	 */
	// D001：收藏成功
	public static final String COLLECT_SUCCESS = "D001";
	// D002：取消收藏成功
	public static final String CANCEL_COLLECT_SUCCESS = "D002";
	// D003：“显示答案”版块点击成功
	public static final String SHOW_ANSWER = "D003";
	// D004：点击上一题按钮成功
	public static final String ENTER_PREONE = "D004";
	// D005：点击下一题按钮成功
	public static final String ENTER_NEXTONE = "D005";
	// D006：点击底部的上一章按钮成功
	public static final String ENTER_PRECHAPTER = "D006";
	// D007：点击底部的下一章按钮成功
	public static final String ENTER_NEXTCHAPTER = "D007";

	/**
	 * F页面
	 */
	// F001: 进入更新书包页面
	public static final String ENTER_UPDATE_SCHOOLBAG = "F001";
	// F002: 更新书包成功
	public static final String UPDATE_SCHOOLBAG_SUCCESS = "F002";
	// F003: 成功分享更新书包页面
	public static final String SHARE_UPDATE_SCHOOLBAG_SUCCESS = "F003";
	// F004: 进入看图页面
	public static final String ENTER_LOOKVIEW = "F004";
	/**
	 * E页面
	 */
	// E001：“邀请朋友”版块点击成功
	public static final String ENTER_INVITE_FROM_PROFILE = "E001";
	// E002：“去砸蛋”按钮点击成功
	public static final String ENTER_EGGBOX = "E002";
	// E003: 查看教材版本
	public static final String ENTER_COURSEVERSION = "E003";
	// E004：“分享成功，去砸蛋吧”按钮点击成功
	public static final String SUCCEED_SHARING_EGG = "E004";
	// E005：砸蛋成功
	public static final String SUCCEED_BREAKING_EGG = "E005";
	// E006：成功分享砸蛋结果
	public static final String SUCCEED_SHARING_EGG_BREAKING_RESULT = "E006";

}
