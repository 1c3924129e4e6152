package com.up91.pocket.html;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * Image getter for Html.fromHtml: each <img> gets an empty drawable at once, and the picture is
 * loaded in the background (http(s) URL, or a local file path) and then drawn into the TextView.
 */
public class URLImageParser implements Html.ImageGetter {

	private final TextView mTextView;
	private final Context mContext;

	public URLImageParser(TextView textView, Context context) {
		mTextView = textView;
		mContext = context;
	}

	@Override
	public Drawable getDrawable(String source) {
		// Html.fromHtml needs a drawable at once. This placeholder has empty bounds until the
		// picture arrives, so the text first lays out without it.
		URLDrawable urlDrawable = new URLDrawable();
		new ImageGetterTask(urlDrawable).execute(source);
		return urlDrawable;
	}

	private class ImageGetterTask extends AsyncTask<String, Void, Drawable> {
		private final URLDrawable mUrlDrawable;

		ImageGetterTask(URLDrawable urlDrawable) {
			mUrlDrawable = urlDrawable;
		}

		@Override
		protected Drawable doInBackground(String... params) {
			String source = params[0];
			try {
				if (source.startsWith("http://") || source.startsWith("https://")) {
					InputStream is = new URL(source).openStream();
					try {
						return Drawable.createFromResourceStream(mContext.getResources(), null, is, source);
					} finally {
						is.close();
					}
				}
				return Drawable.createFromPath(source);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Drawable result) {
			if (result == null) {
				return;
			}
			result.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());
			// The placeholder takes the picture's size too, because the TextView lays out the
			// drawable it was given, not the loaded one.
			mUrlDrawable.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());
			mUrlDrawable.drawable = result;
			// Setting the text again makes the TextView measure the new image size.
			mTextView.setText(mTextView.getText());
		}
	}

	private static class URLDrawable extends BitmapDrawable {
		Drawable drawable;

		@Override
		public void draw(Canvas canvas) {
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}
	}
}
