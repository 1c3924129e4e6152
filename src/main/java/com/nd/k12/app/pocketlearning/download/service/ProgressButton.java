/*
 * A Button that paints a download progress bar under its label and can show the percentage as
 * text. onSizeChanged caches the view size and the pixel width of one percent, which onDraw later
 * uses. When mPercent is non-zero, onDraw fills the left part of the view, either by clipping a
 * supplied Drawable or by stretching a bitmap resource into a horizontal band. Every setter stores
 * the percent and asks for a redraw with postInvalidate, which Android allows from any thread.
 */
package com.nd.k12.app.pocketlearning.download.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import com.up91.pocket.R;

/**
 * 带进度显示的自定义按钮
 */
public class ProgressButton extends Button
{
	private final static String TAG = "ProgressButton";

	/**
	 * Scale of the progress value: init sets mRate to the view width divided by 100, so the filled
	 * width is mPercent * mRate.
	 */
	final int MAX_WIDTH = 100;
	final int ALPHA = 180;

	Paint mPaint = new Paint();
	int mHeight = 0;
	int mWidth = 0;

	int mPercent = 0;

	/** 进度每步长 */
	float mRate = 0;

	int padding = 0;
	private static final int ROUNDRECTX = 5, ROUNDRECTY = 5;
	private int roundrect_x = ROUNDRECTX;
	private int roundrect_y = ROUNDRECTY;

	// 进度颜色
	private static final int PROGRESS_COLOR = 2131420;
	public int progress_color = PROGRESS_COLOR;
	public int text_color = 0xff646463;
	public static final int SMART_UPGRADE_COLOR = 0xff008000;
	public int smart_update_text_color = SMART_UPGRADE_COLOR;
	
	public int pay_drawable_padding = 5;

	// 描绘成图片
	private Bitmap processPic;

	private Drawable mProgressDrawalbe = null;
	
	private int middle = 0;

	public ProgressButton(Context context)
	{
		super(context);
	}

	public ProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);

		init(w, h);
	}

	// 根据控件尺寸计算绘制参数
	private void init(int w, int h)
	{
		// Reads the view's current size instead of the w and h arguments.
		mHeight = getHeight();
		mWidth = getWidth();
		middle = mHeight / 2;
		// Example: a 200 px wide button gives mRate 2.0, so 40% fills 80 px.
		mRate = (float) mWidth / MAX_WIDTH;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// At 0% only the plain button is drawn. A Drawable set through setProgressDrawalbe takes
		// priority over the bitmap band.
		if (mPercent != 0) {
			if (mProgressDrawalbe != null) {
				drawGraphProgress(canvas);
			} else {
				drawProgress(canvas);
			}
		}
		super.onDraw(canvas);
	}

	public void setPadding(int p)
	{
		// Half the height of the bitmap band, which spans middle - padding to middle + padding.
		// With the default 0 the band has no height.
		padding = p;
	}

	/** 设置进度 */
	public void setProgress(int percent)
	{
		// Values outside 1..100 are ignored, so this cannot clear the bar; resetButton does that.
		if (percent <= 0 || percent > 100)
		{
		}
		else
		{
			Log.d(TAG, "mPercent=" + mPercent);
			mPercent = percent;

			// Unlike setProgressOnly, this also replaces the label with "N%".
			setPercentText(mPercent);
		}
	}
	
	public void setProgressOnly(int percent)
	{
		if (percent <= 0 || percent > 100)
		{
		}
		else
		{
			Log.d(TAG, "mPercent=" + mPercent);
			mPercent = percent;

			postInvalidate();
		}
	}

	public String getPercentText()
	{
		return new StringBuilder().append(mPercent).append("%").toString();
	}

	public void setPercentText(int percent)
	{
		// Takes the value as given, with no range check.
		mPercent = percent;
		String str = new StringBuilder().append(mPercent).append("%")
				.toString();

		setText(str);
		postInvalidate();
	}

	public String pauseText;

	/**
	 * text is a string resource id, passed to Button.setText(int).
	 */
	public void setText(int percent, int text)
	{
		mPercent = percent;
		setText(text);
		postInvalidate();
	}


	/** 
	 * 重置进度
	 */
	public void resetButton()
	{
		// Redraws only when the bar is actually showing.
		if(mPercent!=0)
		{
			mPercent = 0;
			postInvalidate();
		}
	}

	/** 描绘进度 */
	private void drawProgress(Canvas canvas)
	{
		if(processPic == null)
		{
			// Decoded once, on the first draw, and reused afterwards.
			processPic = BitmapFactory.decodeResource(this.getResources(),R.drawable.process_button_p);
		}

		// The whole bitmap is stretched to fill a box from x 0 to the filled width.
		canvas.drawBitmap(processPic,
				new Rect(0, 0, processPic.getWidth(), processPic.getHeight()),
		new Rect(0, middle - padding, (int)(mPercent * mRate), middle + padding), mPaint);
			
	}

	/** 描绘进度 */
	private void drawGraphProgress(Canvas canvas)
	{
		Rect rect = new Rect(0, 0, mWidth, mHeight);
		// The drawable covers the whole view, and the clip below limits painting to the filled
		// left part, so the image is revealed rather than squeezed.
		mProgressDrawalbe.setBounds(rect);

		RectF rf = new RectF(0f, 0f, mPercent * mRate, mHeight);
		canvas.clipRect(rf);
		mProgressDrawalbe.draw(canvas);
	}
	
	public void setRoundrectX(int roundrect_x)
	{
		this.roundrect_x = roundrect_x;
	}
	
	public void setRoundrectY(int roundrect_y)
	{
		this.roundrect_y = roundrect_y;
	}

	public void setProgressDrawalbe(Drawable progressDrawalbe)
	{
		mProgressDrawalbe = progressDrawalbe;
	}
}
