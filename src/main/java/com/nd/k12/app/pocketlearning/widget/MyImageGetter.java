/*
 * Supplies images for Html-rendered text in a TextView, loading each from a local cache or
 * downloading it in the background. getDrawable maps the image URL to a path under the book
 * directory and reads an optional display size encoded in the file name. A cached file is returned
 * at once; otherwise a transparent URLDrawable is returned and an ImageAsync downloads, saves and
 * swaps in the real image, then re-sets the TextView's text so it re-lays out with the new size.
 */
package com.nd.k12.app.pocketlearning.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import com.nd.k12.app.pocketlearning.Constant;
import com.up91.pocket.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class MyImageGetter implements Html.ImageGetter {
	private Context context;
	private TextView tv;
	private float density = 1.0f;
	private int screenWidth = 0;

	public MyImageGetter(Context context, TextView tv) {
		this.context = context;
		this.tv = tv;
		this.density = context.getResources().getDisplayMetrics().density;
		// Usable image width: the display width minus three times the reader padding; the context
		// must be an Activity.
		screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth()-context.getResources().getDimensionPixelSize(R.dimen.bookreader_pl)*3;
	}

	public Drawable getDrawable(String source) {
		String temp = source;
		URLDrawable drawable = null;
		try {
			// Example: ".../123/pic_200+100.png" gives extension "png", image name "pic_200+100"
			// and book id "123", so the cache path is BOOK_PATH/123/images/pic_200+100.png.
			int pos = temp.lastIndexOf(".");
			String lastprefix = temp.substring(pos+1);
			int posx = temp.lastIndexOf("/");
			String imageName = temp.substring(posx+1,pos);
			temp = temp.substring(0, posx);
			pos = temp.lastIndexOf("/");
			String bookid = temp.substring(pos+1, posx);
			temp = temp.substring(0, pos);
			posx = temp.lastIndexOf("/");
			temp.substring(posx+1,pos);
			temp.substring(0,posx);

			String sdcardPath = Constant.BOOK_PATH;
			String savePath = sdcardPath.concat("/").concat(bookid).concat("/images/").concat(imageName).concat(".")
					.concat(lastprefix);
			File file = new File(savePath);

			int width = 0, height = 0;

			// A size is read only when the name holds "_", "+" and "." in that order of last
			// occurrences: "pic_200+100.png" gives 200 by 100 dp. At density 2 that is 400 by 200
			// px; if screenWidth is 300 the width is capped to 300 and the height becomes
			// 300*200/400 = 150, keeping the aspect ratio.
			int _pos = source.lastIndexOf("_");
			int _addpos = source.lastIndexOf("+");
			int _dotpos = source.lastIndexOf(".");
			if (_pos != -1 && _addpos != -1 && _dotpos != -1) {
				width = toInt(source.substring(_pos + 1, _addpos));
				height = toInt(source.substring(_addpos + 1, _dotpos));
				int swidth = (int) (width * this.density);
				int sheight = (int) (height * this.density);
				if(swidth > screenWidth){
					width = screenWidth;
					height = screenWidth * sheight/ swidth;
				}
				else{
					width = swidth;
					height = sheight;
				}
			}

			// A file that exists but fails to decode falls back to a bundled placeholder image.
			if (file.exists()) {
				drawable = new URLDrawable();
				// 获得Drawable

				Drawable drawable_temp = Drawable.createFromPath(savePath);

				if (null == drawable_temp) {
					drawable_temp = context.getResources().getDrawable(R.drawable.stop_download);
				}
				// 设置显示的大小
				if (width == 0)
					width = drawable_temp.getIntrinsicWidth();
				if (height == 0)
					height = drawable_temp.getIntrinsicHeight();
				// 对drawable进行按设定的宽高进行定义

				drawable.setDrawable(drawable_temp);
				drawable.setBounds(0, 0, width, height);
				drawable_temp.setBounds(0, 0, width, height);


			} else {
				drawable = new URLDrawable();
				// Bounds are set ahead only when both dimensions are known, so the text reserves
				// the right space before the download finishes.
				if ((width != 0) && (height != 0)) {
					drawable.setBounds(0, 0, width, height);
				}
				ImageAsync imgAsync = new ImageAsync(drawable);
				imgAsync.execute(savePath, source);
			}
		} catch(Exception e) {
			// Any parsing or loading failure returns null instead of a drawable.
			e.printStackTrace();
			drawable = null;
		}
		return drawable;
	}

	@SuppressWarnings("deprecation")
	public class URLDrawable extends BitmapDrawable {
		private Drawable drawable;

		public URLDrawable(Drawable defaultDraw) {
			setDrawable(defaultDraw);
		}

		public URLDrawable() {
			drawable = new ColorDrawable(Color.TRANSPARENT);
		}

		private void setDrawable(Drawable nDrawable) {
			drawable = nDrawable;
			// The inner drawable gets twice its intrinsic size and the wrapper its intrinsic size;
			// callers that know the display size then overwrite both bounds.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth()*2,
					drawable.getIntrinsicHeight()*2);
			setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
		}

		@Override
		public void draw(Canvas canvas) {
			drawable.draw(canvas);
		}
	}

	private class ImageAsync extends AsyncTask<String, Integer, Drawable> {
		private URLDrawable drawable = null;

		public ImageAsync(URLDrawable drawable) {
			this.drawable = drawable;
		}

		private String urlString = "";

		@Override
		protected Drawable doInBackground(String... params) {
			String savePath = params[0];
			String url = params[1];
			urlString = url;
			InputStream in = null;
			HttpURLConnection conn = null;
			Drawable mDrawable = null;
			try {
				String encode = URLEncoder.encode(url, "UTF-8");
				// URLEncoder escapes every reserved character; ":", "/" and "+" are restored so
				// the scheme, path and size marker stay literal while other characters stay
				// percent-encoded.
				encode = encode.replaceAll("%3A", ":").replaceAll("%2F", "/").replaceAll("%2B", "+");

				System.out.println("Image URL:  " + encode);


				URL urlx = new URL(encode);
				conn = (HttpURLConnection) urlx.openConnection();
				conn.setDoInput(true);
				conn.setRequestMethod("GET");
				//connectTimeout设为5秒
				conn.setConnectTimeout(5*1000);
				in = conn.getInputStream();
				File file = null;
				FileOutputStream fileout = null;

				// 把图片保存到本地
				try {
					file = new File(savePath);
					String basePath = file.getParent();
					File basePathFile = new File(basePath);
					if (!basePathFile.exists()) {
						basePathFile.mkdirs();
					}

					file.createNewFile();

					fileout = new FileOutputStream(file);

					byte[] buffer = new byte[1024];

					int len = -1;

					while ((len = in.read(buffer)) != -1) {

						fileout.write(buffer, 0, len);

					}

					fileout.flush();

					fileout.close();
					mDrawable = Drawable.createFromPath(savePath);
					// A file that cannot be decoded is deleted so the next getDrawable does not
					// find it and treat it as cached.
					if(mDrawable == null)
						file.delete();

				} catch (Exception e) {
					e.printStackTrace();
					try {
						if (fileout != null)
							fileout.close();
					} catch (Exception ex) {
					}
					// Removes a partially written file after a failure during the write.
					if (file != null)
						file.delete();
					return null;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			finally 
			{
				try {
					if (in != null)
						in.close();

					conn.disconnect();
				} catch (Exception e) {
				}
			}
			return mDrawable;
		}

		@Override
		protected void onPostExecute(Drawable result) {
			super.onPostExecute(result);
			if (result != null) {
				result.getBounds();
				drawable.setDrawable(result);

				int width = 0, height = 0;
				int _pos = urlString.lastIndexOf("_");
				int _addpos = urlString.lastIndexOf("+");
				int _dotpos = urlString.lastIndexOf(".");
				if (_pos != -1 && _addpos != -1 && _dotpos != -1) {
					width = toInt(urlString.substring(_pos + 1, _addpos));
					height = toInt(urlString.substring(_addpos + 1, _dotpos));
					int swidth = (int) (width * density);
					int sheight = (int) (height * density);
					if(swidth > screenWidth){
						width = screenWidth;
						height = screenWidth * sheight/ swidth;
					}
					else{
						width = swidth;
						height = sheight;
					}
					drawable.setBounds(0, 0, width, height);
					result.setBounds(0, 0, width, height);
				}
				// 重新设置文本以刷新图片显示
				CharSequence c = tv.getText();
				tv.setText(c);
			}

		}
	}
	/**
	 * Returns 0 for any input Integer.valueOf rejects, which callers treat as "size unknown".
	 */
	public int toInt(String item){
		int i = 0;
		try{
			i = Integer.valueOf(item);
		}catch(Exception e){
		}
		return  i;
	}
}
