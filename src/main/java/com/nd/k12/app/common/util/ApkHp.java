/*
 * Reads the app's own package from the PackageManager, giving 0 or an empty name when the package
 * can't be found, and hands an APK file to the system installer through a view intent.
 */
package com.nd.k12.app.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * The app's own package: its version and installing a downloaded update.
 */
public class ApkHp {

	private static PackageInfo packageInfo(Context context) {
		try {
			// Flags 0 ask for nothing extra, because the version code and name come with the basic
			// package info.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? "" : info.versionName;
	}

	/**
	 * Opens the system installer on the APK file.
	 */
	public static void installApk(String path, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// This flag is needed because startActivity fails without a new task when the context is
		// not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
