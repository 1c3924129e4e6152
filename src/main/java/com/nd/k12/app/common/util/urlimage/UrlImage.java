/*
 * Loads a network image for a URL by trying the disk cache first and the network second, then
 * rounds its corners and stores the result in the memory cache. get only reads that memory cache.
 * All instances share one static ImageCache, which is created on the first request call, so get
 * returns null until some request has run.
 */
package com.nd.k12.app.common.util.urlimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nd.k12.app.common.util.BitmapUtil;

/**
 * 网络图片，使用内存/磁盘缓存
 *
 */
public class UrlImage implements IImageCapturer {

	protected String imageUrl;
	protected static ImageCache imageCache;

	protected ImageCache getCacheMgner() {
		return imageCache;
	}

	public UrlImage(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * 获取网络图片
	 */
	@Override
	public Bitmap request(Context context) {
		if (imageCache == null) {
			imageCache = ImageCache.getImageCache(context);
		}

		Bitmap bitmap = null;

		if (TextUtils.isEmpty(imageUrl)) {
			return null;
		}
		bitmap = getCacheMgner().getBitmapFromDisk(imageUrl, 0, 0);

		if (bitmap == null) {
			bitmap = BitmapFetchHelper.getBitmap(imageUrl);
		}

		// 圆角处理
		if (bitmap != null) {
			// Radius 10 is applied to both disk-cached and freshly downloaded bitmaps.
			bitmap = BitmapUtil.toRoundCorner(bitmap, 10);
		}
		if (bitmap != null) {
			// The memory copy is the rounded one, so a later get returns the rounded bitmap.
			getCacheMgner().cacheBitmapToMemory(imageUrl, bitmap);
		}

		return bitmap;
	}

	/**
	 * 从内存缓存获取图片
	 */
	@Override
	public Bitmap get(Context context) {
		if (getCacheMgner() == null) {
			return null;
		}
		return getCacheMgner().getBitmapFromMemory(imageUrl);
	}

	@Override
	public String getCacheKey() {
		return MD5.getMD5Value(imageUrl);
	}

	@Override
	public void recycle() {

	}
}
