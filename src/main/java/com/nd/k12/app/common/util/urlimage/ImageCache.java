package com.nd.k12.app.common.util.urlimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.nd.k12.app.common.util.BitmapUtil;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Downloaded images: a memory cache of bitmaps, and on disk the fetched files (in the app's cache
 * folder, named by the MD5 of their URL; BitmapFetchHelper writes them).
 */
public class ImageCache {

	private static ImageCache sInstance;
	private static File sDiskDir;

	private final LruCache<String, Bitmap> mMemory;

	private ImageCache() {
		// An eighth of the heap in bytes, capped to int; e.g. 128 MB heap gives 16 MB.
		int max = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		mMemory = new LruCache<String, Bitmap>(max) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Sized in bytes so the limit counts memory, not entries.
				return value.getByteCount();
			}
		};
	}

	public static synchronized ImageCache getImageCache(Context context) {
		if (sInstance == null) {
			// The disk folder comes from the first caller; saveToDisk before this keeps nothing.
			sDiskDir = new File(context.getCacheDir(), "images");
			sInstance = new ImageCache();
		}
		return sInstance;
	}

	public Bitmap getBitmapFromMemory(String key) {
		return mMemory.get(key);
	}

	public void cacheBitmapToMemory(String key, Bitmap bitmap) {
		mMemory.put(key, bitmap);
	}

	/**
	 * The stored file of the URL, scaled as BitmapUtil.getBitmapFromDisk does; null if none.
	 */
	public Bitmap getBitmapFromDisk(String url, int width, int height) {
		// The MD5 name makes any URL a valid file name, and the same URL always the same file.
		return BitmapUtil.getBitmapFromDisk(new File(sDiskDir, MD5.getMD5Value(url)).getPath(),
				width, height);
	}

	/**
	 * Keeps a fetched file; nothing is kept before the cache has been created.
	 */
	static void saveToDisk(String url, byte[] data) {
		if (sDiskDir == null) {
			return;
		}
		try {
			// Creates the images folder if it is missing.
			FileUtils.writeByteArrayToFile(new File(sDiskDir, MD5.getMD5Value(url)), data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
