package com.nd.k12.app.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;

/**
 * Reading and shaping bitmaps (book covers, question images).
 */
public class BitmapUtil {

	/**
	 * The image file at full size, or null when it is missing or not an image.
	 */
	public static Bitmap getBitmapFromDisk(String path) {
		// A width or height of 0 skips the bounds pass.
		return getBitmapFromDisk(path, 0, 0);
	}

	/**
	 * The image file scaled down by a power of two while it stays at least width x height
	 * (0: full size); null when it is missing or not an image.
	 */
	public static Bitmap getBitmapFromDisk(String path, int width, int height) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (width > 0 && height > 0) {
			// First pass reads only the size and allocates no pixels.
			options.inJustDecodeBounds = true;
			// For a file that is not an image the size stays unset, the loop never runs, and the
			// final decode gives null.
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			// E.g. 1000x800 for 200x200: sample 2 (500x400), 4 (250x200), not 8 (125x100), so 4
			// gives 250x200.
			while (options.outWidth / (sample * 2) >= width
					&& options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
		}
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * A copy with rounded corners of the given radius in pixels.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		// ARGB_8888 so the cut corners can be transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// The mask must be drawn first: SRC_IN keeps the bitmap's pixels only where the rounded
		// rectangle is opaque.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * The bitmap scaled to width x height.
	 */
	public static Bitmap zoomImage(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
