/*
 * Holds app-wide setting keys, font size bounds, storage paths and an error-code message table.
 * getCodeMessage looks a code up in CODE_MAP and falls back to the entry under "-99" when the code
 * is absent. CODE_MAP starts empty here, so lookups return null until something fills it.
 */
package com.nd.k12.app.pocketlearning;

import android.net.Uri;
import android.os.Environment;

import java.util.HashMap;

public class Constant {
	/**
	 * 亮度
	 */
	public static String BRIGHTNESS = "brightness";
	/**
	 * 字体
	 */
	public static String FONT_TYPE = "font_type";
	/**
	 * 字体大小
	 */
	public static String FONT_SIZE = "font_size";

	/**
	 * 最小的字体
	 */
	public static final int FONT_MIX_SIZE = 16;
	/**
	 * 中等的字体
	 */
	public static final int FONT_MID_SIZE = 18;
	/**
	 * 最大的字体
	 */
	public static final int FONT_MAX_SIZE = 26;

	/**
	 * 系统默认的亮度
	 */
	public static float SYS_DEF_BRIGHTNESS = 20;

	public static final String PACKAGE_NAME = "com.nd.edu";
	public static HashMap<String, String> CODE_MAP = new HashMap<String, String>();

	public static final String LOCAL_SECRECT_KEY = "97624526";

	public static final String NO_USER = "-1";
	/**
	 * 错误信息的json模板
	 */
	public static final String ERROR_JSON_TEMPLATE = "{code:'%s',error:'%s'}";

	/**
	 * Both overloads do the same lookup. The int form converts with String.valueOf, so 404 and
	 * "404" find the same entry, and a missing "-99" entry also yields null.
	 */
	public static String getCodeMessage(String errorCode) {
		String msg = CODE_MAP.get(errorCode);
		if (msg == null) {
			msg = CODE_MAP.get("-99");
		}
		return msg;
	}

	public static String getCodeMessage(int errorCode) {
		String msg = CODE_MAP.get(String.valueOf(errorCode));
		if (msg == null) {
			msg = CODE_MAP.get("-99");
		}
		return msg;
	}

	/**
	 * Every path here is computed once, at class load, from the external storage root. TMP_FILE
	 * ends in lowercase /temp, while DOWNLOAD_PATH ends in /Temp, so they name different folders
	 * on a case-sensitive file system.
	 */
	public static final String BASE_DIR =  Environment.getExternalStorageDirectory().getPath() + "/pocketlearning"; 
	// 电子书路径
	public static final String BOOK_PATH = Environment.getExternalStorageDirectory().getPath() + "/pocketlearning" + "/Books";
	public static final String IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() + "/pocketlearning" + "/Images";
	// 下载临时路径
	public static final String TMP_FILE = Constant.BASE_DIR + "/temp";
	public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getPath() + "/pocketlearning" + "/Temp";
	public static final String CACHE_PATH = Environment.getExternalStorageDirectory().getPath() + "/pocketlearning" + "/Caches";

	public static final Uri MY_AVATAR_URI = Uri.parse("file:///" + Constant.BASE_DIR + "/my_avatar");
	
}
