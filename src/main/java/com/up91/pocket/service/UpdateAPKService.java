/*
 * Downloads an APK into the Download folder of external storage on a background thread, shows
 * progress in a notification and opens the installer when done. onStart resolves the URL, derives
 * the local file path, creates the folder and, when storage is mounted, starts a thread that calls
 * getDataSource until endFlag is set. getDataSource streams the file in 1K chunks and posts
 * percentages to mainHandler, which updates the notification on the main thread; at 100 it
 * launches the install intent. The service stops itself when the download ends or throws.
 */
package com.up91.pocket.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import com.nd.k12.app.common.util.ConfigProperty;
import com.up91.pocket.R;
import com.up91.pocket.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateAPKService extends Service {
	private static final String FILE_NAME_SEPARATOR = ".";
	private String TAG = this.getClass().getName();
	private String fileDirectory = "";
	private String strURL = "";
	private String fileExt = "";
	private String fileName = "";
	private String fileURL = "";
	private NotificationManager mNotificationMgr;
	private Notification mNotification = new Notification();
	private PendingIntent mPendingIntent;
	private RemoteViews contentView;
	private Intent mIntent;
	boolean endFlag;
	int value ;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		mNotificationMgr = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		contentView = new RemoteViews(getPackageName(), R.layout.download);
		mNotification.icon = R.drawable.icon;
		contentView.setImageViewResource(R.id.image, R.drawable.icon); 
		endFlag = false;
		// A null intent or a blank apkPath falls back to the configured download URL plus
		// StudyApp.apk.
		String apkPath = intent != null ? intent.getStringExtra("apkPath") : null;
		if (StringUtil.isBlank(apkPath)) {
			apkPath = ConfigProperty.get("up91.download.url") + "StudyApp.apk";
		}
		strURL = apkPath;
		// For a URL ending in /files/StudyApp.apk, fileExt is apk and fileName is StudyApp, so
		// fileURL becomes the storage path plus /Download/StudyApp.apk.
		fileExt = strURL.substring(strURL.lastIndexOf(FILE_NAME_SEPARATOR) + 1, strURL.length()).toLowerCase();
		fileName = strURL.substring(strURL.lastIndexOf(File.separator) + 1, strURL.lastIndexOf(FILE_NAME_SEPARATOR));
		fileDirectory = getSdCardPath();
		fileURL = fileDirectory + File.separator + fileName + FILE_NAME_SEPARATOR + fileExt;
		createFile();
		if (checkSDCard()) {
			new Thread() {
				public void run() {
					// Each pass runs a whole download; endFlag, set at end of stream or on an
					// exception, ends the loop.
					while (!endFlag) {
						try {
							getDataSource(strURL);
						} catch (Exception e) {
							Log.e(TAG + " getDataSource:", e.getMessage());
							endFlag = true;
							stopSelf();
						}
					}
				}
			}.start();
		}
	}

	// 获取SD卡路径
	public String getSdCardPath() {
		File sdCardDir = Environment.getExternalStorageDirectory();
		// 将SD卡路径解析为URI文件路径格式
		String path = sdCardDir.getParent() + File.separator + sdCardDir.getName();
		// 在SD卡下建立专用的文件存放目录
		path = path + File.separator + "Download";
		return path;
	}

	// 创建下载文件保存目录
	public void createFile() {
		try {
			if (checkSDCard()) {
				File path = new File(fileDirectory);
				if (!path.exists()) {
					// mkdir creates only the last level, so the storage root must already exist.
					path.mkdir();
				}
			}
		} catch (Exception e) {
			Log.e(TAG + " createFile:", e.getStackTrace().toString());
		}
	}

	private boolean checkSDCard() {
		return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
	}

	// 下载文件并存放到sd卡
	private void getDataSource(String strPath) throws Exception {
		if (URLUtil.isNetworkUrl(strPath)) {
			mIntent = new Intent(Intent.ACTION_VIEW);
			mIntent.addCategory(Intent.CATEGORY_DEFAULT);
			mIntent.setComponent(new ComponentName("com.android.packageinstaller",
					"com.android.packageinstaller.PackageInstallerActivity"));
			mIntent.setDataAndType(Uri.fromFile(new File(fileURL)), "application/vnd.android.package-archive");
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Built before the connection opens, so it is in place when the first progress
			// notification is shown.
			mPendingIntent = PendingIntent.getActivity(this, 0, mIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
			URL mURL = new URL(strPath);
			URLConnection conn = mURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			int totalSize = conn.getContentLength();// 根据响应获取文件大小
			if (is == null) {
				throw new RuntimeException("Stream is NULL");
			}
			Log.i("version3", fileDirectory + fileName + FILE_NAME_SEPARATOR + fileExt);
			File mFile = new File(fileDirectory, fileName + FILE_NAME_SEPARATOR + fileExt);
			FileOutputStream fos = new FileOutputStream(mFile);
			int size = 0;
			int numread;
			byte bs[] = new byte[1024];// 每次读取1K
			long lastTime = System.currentTimeMillis();
			boolean isEnd = true;
			try {
				do {
					numread = is.read(bs);
					Message msg = Message.obtain();
					Bundle data = new Bundle();
					// A read of zero or less marks the end: 100 percent is posted once and endFlag
					// stops the outer loop.
					if (numread <= 0) {
						isEnd = false;
						endFlag = true;
						data.putInt("Percent", 100);
						msg.setData(data);
						mainHandler.sendMessage(msg);
						break;
					}
					size += numread;
					fos.write(bs, 0, numread);
					// percent = size / totalSize * 100, e.g. 512000 of 1024000 bytes gives 50.0.
					Double percent = (new Double(Double.parseDouble(String.valueOf(size)) / (Double.parseDouble(String.valueOf(totalSize))))) * 100;// 设置文件下载的百分比
					// Progress is posted at most once per second so the notification is not
					// rebuilt for every 1K chunk; the Message obtained on other passes is not
					// sent.
					if (lastTime + 1000 < System.currentTimeMillis()) {
						lastTime = System.currentTimeMillis();
						data.putInt("Percent", (int) Math.floor(percent));
						msg.setData(data);
						mainHandler.sendMessage(msg);
					}
				} while (isEnd);
			} finally {
				try {
					fos.close();// 关闭文件输出流
					is.close();
				} catch (Exception ex) {
					Log.e(TAG, "error: " + ex.getMessage(), ex);
				}
			}
		} else {
			Log.w(TAG, "URL error");
		}
		// After a finished download the service stops itself; the final 100 message is already
		// queued to mainHandler.
		if (endFlag) {
			stopSelf();
		}
	}

	/**
	 * Created along with the service, so it runs on the main thread's looper, where the
	 * notification views are updated.
	 */
	private final Handler mainHandler = new Handler() {// 由于界面不能在非主线程更新，所以定义handler
		public void handleMessage(Message msg) {
			int percent = msg.getData().getInt("Percent");
			showNotification(percent);
		}
	};

	private void showNotification(double percent) {
		value = (int) Math.floor(percent);
		contentView.setProgressBar(R.id.pb, 100, value, false);
		contentView.setTextViewText(R.id.tv, value + "%");
		if (value == 0)
			contentView.setTextViewText(R.id.text, "开始下载");
		else if (value == 100)
			contentView.setTextViewText(R.id.text, "下载完成，请点击安装");
		else
			contentView.setTextViewText(R.id.text, "正在下载...");
		// At 100 percent the installer starts right away, besides being the notification's click
		// action.
		if (value == 100) {
			autoInstall();
		}
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后自动清除通知
		mNotification.contentView = contentView;
		// Clicking opens the installer pending intent; the notify below uses the fixed id 0, so
		// each update replaces the same notification.
		mNotification.contentIntent = mPendingIntent;
		// 把Notification传递给NotificationManager
		mNotificationMgr.notify(0, mNotification);
	}

	/**
	 * Uses an implicit ACTION_VIEW with the APK MIME type, unlike the explicit installer component
	 * in the pending intent.
	 */
	private void autoInstall() {
		File file = new File(fileURL);
		String type = "application/vnd.android.package-archive"; // APK的MIME类型
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(intent);
	}
}
