package com.nd.k12.app.common.util.urlimage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A source of one image: request loads it (may block), get gives it only from memory.
 */
public interface IImageCapturer {

	/**
	 * Called off the main thread; null leaves the view unchanged.
	 */
	Bitmap request(Context context);

	Bitmap get(Context context);

	String getCacheKey();

	void recycle();
}
