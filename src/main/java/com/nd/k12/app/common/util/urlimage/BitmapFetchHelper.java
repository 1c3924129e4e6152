package com.nd.k12.app.common.util.urlimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nd.k12.app.common.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an image over HTTP (blocking) and keeps the file in ImageCache's disk folder.
 */
public class BitmapFetchHelper {

	/**
	 * The image at the URL, or null when it can't be fetched or decoded.
	 */
	public static Bitmap getBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 10 s to connect, 20 s per read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any other code gives null and nothing is cached.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			byte[] data;
			try {
				// The whole body is held in memory to decode and to store it.
				data = IOUtils.toByteArray(in);
			} finally {
				in.close();
			}
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Only data that decodes is written, so the disk cache holds images only.
			if (bitmap != null) {
				ImageCache.saveToDisk(url, data);
			}
			return bitmap;
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
