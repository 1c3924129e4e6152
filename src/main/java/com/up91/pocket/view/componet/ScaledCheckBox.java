/*
 * Checkbox that paints its own square box and check mark, sized by the width and height attributes
 * (30 dp each by default) and colored by checkedColor. The constructor reads the attributes once;
 * onDraw paints a gray border, then a white inset fill, then a two-line tick when checked. onDraw
 * does not call super.onDraw, so the standard button and label are not painted by it.
 */
package com.up91.pocket.view.componet;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.up91.pocket.R;

public class ScaledCheckBox extends CheckBox {

	/**
	 * Default sizes are in dp and are turned into pixels by dip2px.
	 */
	private static final int DEFAULT_WIDTH = 30;
	private static final int DEFAULT_HEIGHT = 30;
	private static final int DEFAULT_SIGN_COLOR = Color.GREEN;
	private static final int DEFAULT_BACK_COLOR = Color.WHITE;
	private static final int DEFAULT_BORDER_COLOR = Color.GRAY;
	private static final int DEFAULT_PRESSED_COLOR = 0xCCFF9900;
	private static final int DEFAULT_STOKE_WIDTH = 5;
	private static final int DEFAULT_LINE_WIDTH=3;

	// 选中标记颜色
	private int mSignColor;
	// 背景颜色
	private int mBackGroundColor;
	// 边框颜色
	private int mBorderColor;
	private Context context;

	// 规定控件宽度
	private int mWidth;
	// 规定控件高度
	private int mHeight;

	/**
	 * Only the XML-inflation constructor exists, so the view is built from layout attributes.
	 */
	public ScaledCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.ScaledCheckBox);
		mWidth = typeArray.getDimensionPixelSize(
				R.styleable.ScaledCheckBox_width, dip2px(context, DEFAULT_WIDTH));
		mHeight = typeArray
				.getDimensionPixelSize(R.styleable.ScaledCheckBox_height,
						dip2px(context, DEFAULT_HEIGHT));
		mSignColor = typeArray.getColor(R.styleable.ScaledCheckBox_checkedColor,
				DEFAULT_SIGN_COLOR);
		// The background and border colors use their defaults; checkedColor in XML
		// colors only the check mark.
		mBackGroundColor=DEFAULT_BACK_COLOR;
		mBorderColor=DEFAULT_BORDER_COLOR;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// 画方形边框
		paint.setStrokeWidth(DEFAULT_STOKE_WIDTH);
		definePaint(paint, mBorderColor, Paint.Style.STROKE);
		// A stroke is centered on the rectangle edge, so half of the 5 px border lies outside
		// 0..mWidth and 0..mHeight.
		canvas.drawRect(0, 0, mWidth, mHeight, paint);

		// 画背景方框
		definePaint(paint, mBackGroundColor, Paint.Style.FILL);
		// The fill is inset by 4 px per side: for a 60 px box it covers 4..56, leaving 1.5 px of
		// the border's inner half visible.
		canvas.drawRect(DEFAULT_STOKE_WIDTH-1, DEFAULT_STOKE_WIDTH - 1,
				mWidth - DEFAULT_STOKE_WIDTH + 1,
				mHeight - DEFAULT_STOKE_WIDTH + 1, paint);
        
		//画状态
		if (isChecked()) {
			// A null style keeps FILL from the previous call; lines are drawn with the 3 px stroke
			// width either way.
			definePaint(paint, mSignColor, null);
			paint.setStrokeWidth(DEFAULT_LINE_WIDTH);
			// For a 60x60 box the tick runs from (7,30) to (25,48), then from (24,48) to (48,12);
			// the second end's y uses mWidth, so non-square boxes follow the width.
			canvas.drawLine(7, mHeight / 2 , mWidth * 3 / 7, mHeight*6/7-DEFAULT_LINE_WIDTH,paint);
			canvas.drawLine( mWidth * 3 / 7-1, mHeight*6/7 - DEFAULT_LINE_WIDTH, mWidth  -mWidth/5,mWidth /5,paint);
		}
	}

	/**
	 * 设置笔的颜色和风格
	 * 
	 * @param paint
	 * @param color
	 * @param style
	 */
	private void definePaint(Paint paint, int color, Paint.Style style) {
		if (paint == null)
			paint = new Paint();
		if (style != null)
			paint.setStyle(style);

		// A color of 0 (fully transparent) is ignored and the paint keeps its previous color.
		if (color != 0)
			paint.setColor(color);
	}

	public static int dip2px(Context context, float dipValue)   
	{   
	    final float scale = context.getResources().getDisplayMetrics().density;   
	    // Adding 0.5 before truncating rounds to the nearest pixel: 30 dp at density 1.5 gives
	    // 45.5, then 45.
	    return (int) (dipValue * scale + 0.5f);   
	}   
}
