package com.nd.pad.common.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Bitmaps to and from PNG bytes, and as drawables.
 */
public class BitmapUtil {

	public static byte[] Bitmap2Bytes(Bitmap bm) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality 100 has no effect.
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return out.toByteArray();
	}

	/**
	 * Null for empty bytes or bytes that are no image.
	 */
	public static Bitmap Bytes2Bimap(byte[] b) {
		if (b == null || b.length == 0) {
			return null;
		}
		// decodeByteArray itself returns null for bytes it cannot decode.
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	public static Drawable bitmap2Drawable(Bitmap bitmap) {
		return new BitmapDrawable(Resources.getSystem(), bitmap);
	}
}
