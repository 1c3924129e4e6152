/*
 * Static queries about the device and runtime, most of which reach system services through the
 * application held by SdkManager.sharedManager(). WorkerThread's loop relies on
 * isNetworkAvailable, isSdcardExist and isAppOnForeground, and the last of these builds on
 * isScreenLock. The rest are standalone helpers for dates, file names, device ids, screen size,
 * locale, running services and class presence.
 */
package com.nd.smartcan.datalayer.tools;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.nd.smartcan.datalayer.manager.SdkManager;
import com.nd.utilities.logger.Logger;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 获得整个运行环境信息
 */
public class SdkEnvironment {
	/**
	 * 返回当前网络是否可用
	 * 
	 * @return 网络是否可用
	 */
	public static boolean isNetworkAvailable() {
		boolean result = false;
		ConnectivityManager connectivity = (ConnectivityManager) SdkManager
				.sharedManager().getApp().getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				// Returns true at the first network entry in the CONNECTED state. A missing
				// service, a null list or no connected entry all end at false.
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 返回屏幕是否处于锁定状态
	 */
	public static boolean isScreenLock() {
		KeyguardManager mKeyguardManager = (KeyguardManager) SdkManager
				.sharedManager().getApp().getApplicationContext()
				.getSystemService(Context.KEYGUARD_SERVICE);

		return mKeyguardManager.inKeyguardRestrictedInputMode();
	}

	/**
	 * 将一个Date类型的日期对象按照yyyy-MM-dd HH:mm:ss的格式化成字符串
	 * 
	 * @param date
	 *            日期
	 * @return 字符串的时间格式
	 */
	public static String formatDateTime(Date date) {
		return formatDateTime(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 将一个Date类型的日期对象按照指定的格式化字符串转换成时间
	 * 
	 * @param date
	 *            需要转换的日期对象
	 * @param formatstring
	 *            格式化的字符串
	 * @return 字符串的时间格式
	 */
	public static String formatDateTime(Date date, String formatstring) {
		// A new formatter is made on each call, so no formatter state is shared between threads;
		// it uses the default locale.
		SimpleDateFormat format = new SimpleDateFormat(formatstring);
		return format.format(date);
	}

	/**
	 * 获取文件的后缀名
	 * 
	 * @param p_file
	 *            文件的路径名
	 * @return 文件的后缀名
	 */
	public static String getFileExt(String p_file) {
		// Searches the whole path, so "a/b.tar.gz" gives "gz", "name." gives "", a name without a
		// dot gives "", and "dir.v1/file" gives "v1/file".
		int index = p_file.lastIndexOf(".");
		return index == -1 ? "" : p_file.substring(index + 1);
	}

	/**
	 * SDCard是否存在
	 * 
	 * @return true表示有SDCard
	 */
	public static boolean isSdcardExist() {
		// Only the fully mounted state counts; storage mounted read-only reports false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获得UUID
	 * 
	 * @return UUID
	 */
	public static String getUUID() {
		String uniqueId = "";
		try {
			final TelephonyManager tm = (TelephonyManager) SdkManager
					.sharedManager().getApp()
					.getSystemService(Context.TELEPHONY_SERVICE);
			final String tmDevice, tmSerial, androidId;
			// Concatenating with "" turns a null id into the text "null", so a missing value still
			// hashes instead of throwing.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
			androidId = ""
					+ android.provider.Settings.Secure.getString(SdkManager
							.sharedManager().getApp().getContentResolver(),
							android.provider.Settings.Secure.ANDROID_ID);
			// The Android id hash fills the high 64 bits. The low 64 bits hold the device id hash
			// shifted up 32, OR-ed with the serial hash, which is first sign-extended to long, so
			// a negative serial hash sets all of the upper 32 bits.
			UUID deviceUuid = new UUID(androidId.hashCode(),
					((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
			uniqueId = deviceUuid.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("debug", "uuid=" + uniqueId);
		return uniqueId;
	}

	/**
	 * 当前设备是否是平板类型的设备
	 * 
	 * @return 是否是平板
	 */
	public static boolean isTabletDevice() {
		boolean result = false;
		// Below API level 11 the answer is always false, with no lookup.
		if (android.os.Build.VERSION.SDK_INT >= 11) { // honeycomb
			Configuration con = SdkManager.sharedManager().getApp()
					.getResources().getConfiguration();
			try {
				// Looked up by reflection; if the method is missing or the call fails, the
				// exception is printed and false is kept.
				Method mIsLayoutSizeAtLeast = con.getClass().getMethod(
						"isLayoutSizeAtLeast", int.class);
				Boolean atLeast = (Boolean) mIsLayoutSizeAtLeast.invoke(con,
						0x00000004); // Configuration.SCREENLAYOUT_SIZE_XLARGE
				result = atLeast;
			} catch (Exception x) {
				x.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 当前系统的语言
	 * 
	 * @return 系统的语言
	 */
	public static String getLanguage() {
		// Returns the default locale's country code, not its language: for example "CN" for zh_CN,
		// and "" for a locale with no country.
		return Locale.getDefault().getCountry();
	}

	
	/**
	 * 根据类名检查Service是否正运行
	 * 
	 * @param serviceName
	 *            Service的完整类名（包路径+类名）
	 * 
	 * @return 是否正运行
	 */
	public static boolean isServiceWorked(String serviceName) {

		ActivityManager myManager = (ActivityManager) SdkManager
				.sharedManager().getApp()
				.getSystemService(Context.ACTIVITY_SERVICE);

		// At most 30 running services are examined, and a match needs the exact full class name.
		ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
				.getRunningServices(30);
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().toString()
					.equals(serviceName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断Activity是否在前台
	 * @return boolean
	 */
	public static boolean isAppOnForeground() {
		// 直接通过屏幕判断了
		boolean locked = isScreenLock();
		// A locked screen counts as background even if this app's activity is on top.
		if (locked) {
			return false;
		}

		// 取最顶层任务的Activity，比较其包名与本应用包名
		ActivityManager activityManager = (ActivityManager) SdkManager
				.sharedManager().getApp().getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Compares the package of the top activity in the most recent task with this app's own
		// package.
		ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
		return (cn.getPackageName().equals(SdkManager.sharedManager().getApp()
				.getApplicationContext().getPackageName()));
	}

	/**
	 * 检查是否有地图的LIB
	 * 
	 * @return 是否有地图
	 */
	public static boolean checkHasMapLib() {
		try {
			// Only tests whether the class can be loaded; a ClassNotFoundException is logged and
			// reported as false.
			Class.forName("com.google.android.maps.MapActivity");
			return true;
		} catch (Exception e) {
			Logger.e(SdkEnvironment.class, "has no map lib");
			return false;
		}
	}

}
