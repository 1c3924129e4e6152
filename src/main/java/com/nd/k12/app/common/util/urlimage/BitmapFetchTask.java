package com.nd.k12.app.common.util.urlimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Loads one image in the background into a view whose placeholder (a SelfBitmap) names this
 * task; a view since given to another task is left alone.
 */
public class BitmapFetchTask extends AsyncTask<Void, Void, Bitmap> {

	private final Context mContext;
	private final IImageCapturer mCapturer;
	private final WeakReference<ImageView> mViewRef;

	public BitmapFetchTask(Context context, ImageView view, IImageCapturer capturer) {
		// The application context, so the task holds no activity.
		mContext = context.getApplicationContext();
		mCapturer = capturer;
		// Weak, so a view gone while loading can be collected; the result is then dropped.
		mViewRef = new WeakReference<ImageView>(view);
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		// On a background thread; may block.
		return mCapturer.request(mContext);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		ImageView view = mViewRef.get();
		if (bitmap == null || view == null) {
			return;
		}
		Drawable drawable = view.getDrawable();
		// Only the placeholder naming this task is replaced; a view since given another task or an
		// image keeps it.
		if (drawable instanceof SelfBitmap && ((SelfBitmap) drawable).getTask() == this) {
			view.setImageBitmap(bitmap);
		}
	}
}
