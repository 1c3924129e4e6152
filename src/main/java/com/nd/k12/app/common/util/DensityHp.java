/*
 * Converts between dp and pixels using the display density, and reads the default display's pixel
 * size into rectangles anchored at the origin. Every method reads the metrics again on each call,
 * so nothing is kept between calls.
 */
package com.nd.k12.app.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DensityHp {
	/**
	 * dp, sp的转换要依赖屏幕像素密度，如：1dp = 1.5px
	 */
	public static int dipToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		
		// Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5px.
		return (int)(dpValue * scale + 0.5F);
	}
	
	public static int pxToDip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		
		// Same rounding in reverse: 5px at density 1.5 gives 3.33 + 0.5 = 3.83, which truncates to
		// 3dp.
		return (int)(pxValue / scale + 0.5F);
	}
	
	public static Rect screenRect(Activity activity) {
		Rect rect;
		DisplayMetrics displayMetrics;
		
		rect = new Rect();
		displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		// Raw pixel size from the display metrics, e.g. 720px stays 720.
		int width = Float.valueOf(displayMetrics.widthPixels).intValue();
		int height = Float.valueOf(displayMetrics.heightPixels).intValue();
		
		rect.set(0, 0, width, height);
		
		return rect;
	}
	
	public static Rect screenRect(Context context) {
		Rect rect;
		DisplayMetrics displayMetrics;
		WindowManager wm;
		
		rect = new Rect();
		// Without an Activity, the window manager comes from the context's system services.
		wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		
		// Raw pixel size from the display metrics; as in the Activity overload, no density
		// scaling is applied.
		int width = Float.valueOf(displayMetrics.widthPixels).intValue();
		int height = Float.valueOf(displayMetrics.heightPixels).intValue();
		
		rect.set(0, 0, width, height);
		
		return rect;
	}
	
	public static Rect screenPixelsRect(Activity activity){
		Rect rect;
		DisplayMetrics dm;
		
		rect = new Rect();
		dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int width = Float.valueOf(dm.widthPixels).intValue();
		int height = Float.valueOf(dm.heightPixels).intValue();
		
		rect.set(0, 0, width, height);
		
		return rect;
	}
	
	public static float textSize(Activity activity, int pixels) {
		float sp;
		float pixelScales;
		float dpi;
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		// densityDpi cancels out in the next step, so the returned value equals pixels divided by
		// scaledDensity: 30px with a scaledDensity of 1.5 gives 20.
		pixelScales = (float)displayMetrics.densityDpi / displayMetrics.scaledDensity;
		dpi = ((pixels * pixelScales) / displayMetrics.densityDpi);
		sp = dpi;
		
		return sp;
	}
}
