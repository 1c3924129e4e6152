package com.nd.k12.app.common.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nd.k12.app.common.util.urlimage.BitmapFetchHelper;
import com.nd.k12.app.common.util.urlimage.ImageCache;

import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs (book covers, banners) into ImageViews: addTask shows the loading image
 * and queues the URL, unlock starts the queued loads. Images come from memory, then the disk
 * cache, then the network; a view reused for another URL meanwhile keeps its newest one.
 */
public class ImageLoader {

	/**
	 * One per process; built from the first caller's application context.
	 */
	private static ImageLoader sInstance;

	private final ImageCache mCache;
	/**
	 * At most three loads run at once; the rest wait in the executor.
	 */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/* 等待的任务，超出上限时丢弃最早的 */
	private final LinkedList<Runnable> mPending = new LinkedList<Runnable>();
	/* 每个视图最后要显示的地址 */
	private final Map<ImageView, String> mViewUrls = new WeakHashMap<ImageView, String>();
	/**
	 * With the default 30, a 31st queued add drops the oldest; its view keeps the loading image.
	 */
	private int mMaxLinked = 30;

	private ImageLoader(Context context) {
		mCache = ImageCache.getImageCache(context.getApplicationContext());
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ImageLoader(context);
		}
		return sInstance;
	}

	/**
	 * Most queued loads kept before unlock.
	 */
	public synchronized ImageLoader setMaxLinked(int maxLinked) {
		mMaxLinked = maxLinked;
		return this;
	}

	/**
	 * @param loadingRes shown until the image is there (0: none)
	 * @param failRes shown when it can't be loaded (0: none)
	 * @param asBackground the image becomes the view's background, stretched over it
	 */
	public synchronized ImageLoader addTask(final String url, final ImageView view,
			Integer loadingRes, final int failRes, final Boolean asBackground) {
		// Recorded first, so even an empty URL or a memory hit supersedes any load still pending
		// for this view; weak keys let dropped views go.
		mViewUrls.put(view, url);
		if (TextUtils.isEmpty(url)) {
			showRes(view, failRes, asBackground);
			return this;
		}
		// A memory hit is shown at once, with no loading image.
		Bitmap cached = mCache.getBitmapFromMemory(url);
		if (cached != null) {
			show(view, cached, asBackground);
			return this;
		}
		showRes(view, loadingRes, asBackground);
		// Nothing runs until unlock.
		mPending.add(new Runnable() {
			@Override
			public void run() {
				// On a worker thread: disk first, then the network, which also writes the disk
				// file.
				Bitmap bitmap = mCache.getBitmapFromDisk(url, 0, 0);
				if (bitmap == null) {
					bitmap = BitmapFetchHelper.getBitmap(url);
				}
				if (bitmap != null) {
					// Cached even if the view has moved on, so the next request for the URL is a
					// memory hit.
					mCache.cacheBitmapToMemory(url, bitmap);
				}
				final Bitmap result = bitmap;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// mViewUrls is only touched under the loader's lock.
						synchronized (ImageLoader.this) {
							// The view was given another URL meanwhile; this result is dropped.
							if (!url.equals(mViewUrls.get(view))) {
								return;
							}
						}
						if (result != null) {
							show(view, result, asBackground);
						} else {
							showRes(view, failRes, asBackground);
						}
					}
				});
			}
		});
		while (mPending.size() > mMaxLinked) {
			mPending.removeFirst();
		}
		return this;
	}

	/**
	 * Starts the queued loads.
	 */
	public synchronized void unlock() {
		// Empties the queue; adds after this wait for another unlock.
		while (!mPending.isEmpty()) {
			mExecutor.execute(mPending.removeFirst());
		}
	}

	private static void show(ImageView view, Bitmap bitmap, boolean asBackground) {
		if (asBackground) {
			view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
		} else {
			view.setImageBitmap(bitmap);
		}
	}

	private static void showRes(ImageView view, int res, boolean asBackground) {
		// 0 leaves the view as it is.
		if (res == 0) {
			return;
		}
		if (asBackground) {
			view.setBackgroundResource(res);
		} else {
			view.setImageResource(res);
		}
	}
}
