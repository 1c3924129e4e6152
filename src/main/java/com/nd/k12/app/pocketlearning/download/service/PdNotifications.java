/*
 * Shows, updates or removes one status-bar notice for downloads. Every call uses the same
 * notification id, so a new notice replaces the previous one instead of stacking.
 */
package com.nd.k12.app.pocketlearning.download.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Status-bar notice of the download manager. Codes: 0 downloading (name null: downloads go on),
 * 1 failed, 3 finished, 5 removed (the notice is taken away).
 */
public class PdNotifications {

	private static final int NOTIFY_ID = 0x7d01;
	private static final String CHANNEL_ID = "download";

	public static void notify(Context context, String name, int code) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancel is handled first because it needs no title, text or channel.
		if (code == 5) {
			nm.cancel(NOTIFY_ID);
			return;
		}
		String title = name == null ? "下载" : name;
		String text;
		int icon = android.R.drawable.stat_sys_download;
		switch (code) {
		case 0:
			text = "正在下载";
			break;
		case 1:
			text = "下载失败";
			icon = android.R.drawable.stat_notify_error;
			break;
		case 3:
			text = "下载完成";
			icon = android.R.drawable.stat_sys_download_done;
			break;
		// Any code other than 0, 1, 3 or 5 returns here and leaves the current notice as it is.
		default:
			return;
		}
		Notification.Builder builder;
		// Channels exist from API 26. Creating one with an id that already exists adds no second
		// channel, so this runs before every notice.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载",
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// Only the downloading notice is ongoing, so it cannot be swiped away. Finished and failed
		// notices are not ongoing and are marked auto-cancel.
		builder.setSmallIcon(icon).setContentTitle(title).setContentText(text)
				.setOngoing(code == 0).setAutoCancel(code != 0);
		nm.notify(NOTIFY_ID, builder.build());
	}
}
