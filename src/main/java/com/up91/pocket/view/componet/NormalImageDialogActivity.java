/*
 * Shows a picture fetched from the "imageUrl" intent extra in a layout sized to the whole display,
 * with buttons to close, shrink and enlarge it. onCreate reads the display size and derives XScale
 * and YScale against a 320x480 baseline. initViews then starts a background fetch through
 * returnBitMap, and when it finishes, resizeImage draws mBitmap at the current scales. Shrinking
 * and enlarging change the scales and rescale from the original mBitmap each time, so the
 * resampling loss of one step does not carry into the next.
 */
package com.up91.pocket.view.componet;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.up91.pocket.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 经网络加载图片并显示的界面
 */
public class NormalImageDialogActivity extends Activity {
	private LinearLayout mLayout = null;
	private ImageView mImageView = null;
	private Button mImageClose = null;
	private Button mImageSmall = null;
	private Button mImageBig = null;
	private int displayWidth = 0;
	private int displayHeight = 0;
	/**
	 * Current scale factors; resizeImage multiplies each by 1.5 before use, and small and big
	 * change them in steps.
	 */
	private float XScale = 1.0f;
	private float YScale = 1.0f;
	private String mUrl = null;
	/**
	 * The bitmap as downloaded, never replaced by a resized copy; null until the fetch completes,
	 * or for good if it fails.
	 */
	private Bitmap mBitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.normal_image_dialog);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.displayWidth = dm.widthPixels;
		this.displayHeight = dm.heightPixels;
		// Float division keeps the fraction: on a 720x1280 display XScale is 2.25 and YScale is
		// about 2.667.
		this.XScale = displayWidth / 320f;
		this.YScale = displayHeight / 480f;
		initViews();
	}

	/**
	 * 初始化数据
	 */
	private void initViews() {

		mUrl = getIntent().getStringExtra("imageUrl");
		mLayout = (LinearLayout) findViewById(R.id.image_layout);
		mImageView = (ImageView) findViewById(R.id.imageView);
		mImageClose = (Button) findViewById(R.id.imageClose);
		mImageSmall = (Button) findViewById(R.id.imageSmall);
		mImageBig = (Button) findViewById(R.id.imageBig);
		// The layout is given the display's full pixel width and height.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				this.displayWidth, this.displayHeight);
		mLayout.setLayoutParams(layoutParams);
		// The picture is fetched off the main thread and shown once it is there. If the URL is
		// malformed or the fetch fails, mBitmap stays null and no picture is shown.
		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... urls) {
				return returnBitMap(urls[0]);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				mBitmap = bitmap;
				// onPostExecute runs on the main thread, so the view can be touched here. A 200 px
				// wide bitmap on a 720 px wide display is shown 200 * 1.5 * 2.25 = 675 px wide.
				mImageView.setImageDrawable(resizeImage(mBitmap, XScale, YScale));
			}
		}.execute(mUrl);
		
		mImageClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NormalImageDialogActivity.this.finish();
				
			}
		});

		mImageSmall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mBitmap is read at click time; before the fetch completes it is null,
				// resizeImage returns null and the view is cleared while XScale and YScale still
				// shrink.
				small(mBitmap);
			}
		});

		mImageBig.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				big(mBitmap);
			}
		});

	}

	/**
	 * 根据URL获得网络图片
	 * 
	 * @param url
	 * @return Bitmap
	 */
	public Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// A malformed address gives null without opening any connection.
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// decodeStream yields null when the bytes are not a decodable image, and that null is
			// returned as is.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 对图片进行大小改变
	 * 
	 * @param bitmap
	 * @param xScale
	 * @param yScale
	 * @return Drawable
	 */
	public static Drawable resizeImage(Bitmap bitmap, float xScale,
			float yScale) {
		Bitmap BitmapOrg = bitmap;
		if (BitmapOrg == null) {
			return null;
		}

		int width = BitmapOrg.getWidth();

		int height = BitmapOrg.getHeight();

		// calculate the scale - in case you want to reduce the size
		Matrix matrix = new Matrix();

		// The 1.5 factor is applied on top of the screen scales: with XScale 2.25 the bitmap is
		// drawn 3.375 times its width.
		matrix.postScale(1.5f * xScale, 1.5f * yScale);

		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
				height, matrix, true);

		// The intrinsic size of this drawable is what big compares against the display.
		return new BitmapDrawable(resizedBitmap);

	}

	/**
	 * 对图片进行缩小
	 * 
	 * @param bitmap
	 */
	private void small(Bitmap bitmap) {
		// Each press multiplies by 0.8, so two presses leave 0.64 of the starting scale; there is
		// no lower bound.
		this.XScale *= 0.8;
		this.YScale *= 0.8;
		mImageView.setImageDrawable(resizeImage(bitmap, this.XScale, this.YScale));
	}

	/**
	 * 对图片进行放大
	 * 
	 * @param bitmap
	 */
	private void big(Bitmap bitmap) {
		// Enlarging stops once the picture is twice the screen's width or height, which bounds the
		// bitmap that createBitmap must allocate.
		Drawable shown = mImageView.getDrawable();
		// The check uses the drawable shown before this step, so one step can go up to 25% past
		// the limit: at displayWidth 720, a 1400 px image (< 1440) is enlarged to 1750 px.
		if (shown == null || shown.getIntrinsicWidth() >= 2 * displayWidth
				|| shown.getIntrinsicHeight() >= 2 * displayHeight) {
			return;
		}
		// 1.25 is the inverse of small's 0.8, so one shrink followed by one enlarge returns to the
		// same scale, up to float rounding.
		this.XScale*=1.25;
		this.YScale*=1.25;
		mImageView.setImageDrawable(resizeImage(bitmap, this.XScale, this.YScale));
	}
}
