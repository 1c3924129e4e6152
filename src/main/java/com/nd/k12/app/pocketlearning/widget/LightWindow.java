/*
 * Popup with one brightness slider for the reader. Slider units are brightness minus minBright, so
 * progress 0..235 covers brightness 20..255. Dragging changes only the reader window's
 * screenBrightness; releasing stores the progress in preferences and writes progress plus
 * minBright to the system SCREEN_BRIGHTNESS setting. The constructor reads the current system
 * brightness into Constant.SYS_DEF_BRIGHTNESS, loads the saved value with that minus minBright as
 * default, sets the slider and writes the value to system settings at once. Static helpers read
 * the system brightness and switch the automatic brightness mode.
 */
package com.nd.k12.app.pocketlearning.widget;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.nd.k12.app.common.util.PreferenceUtil;
import com.nd.k12.app.pocketlearning.Constant;
import com.nd.k12.app.pocketlearning.view.activity.reader.ReaderActivity;
import com.up91.pocket.R;

public class LightWindow extends QuickToolWindow {  

	/**
	 * Field initializers run after super(context) returns, so this reads mContext as the
	 * superclass constructor left it; it must be a ReaderActivity.
	 */
	ReaderActivity  aReaderActivity = (ReaderActivity)mContext;
	private static final int   minBright = 20;
	private SeekBar   seekBar;
	/**
	 * Held in slider units, brightness minus minBright; -1 until the constructor loads it.
	 */
	private  float  bright = -1;
	public LightWindow(Context context) {
		super(context); 
		setContentView(R.layout.light);		
		// With no saved value, the slider starts at the system brightness read now, less minBright.
		Constant.SYS_DEF_BRIGHTNESS = getScreenBrightness(aReaderActivity);
		// Assigns seekBar, so it has to run before setMax and setProgress below.
		initComponent();
		bright = PreferenceUtil.
		getFloat(mContext, Constant.BRIGHTNESS, Constant.SYS_DEF_BRIGHTNESS - minBright);	
		// 255 - 20 = 235, so the top of the bar maps to full brightness 255.
		seekBar.setMax(255 - minBright);
		// When this differs from the bar's current progress, onProgressChanged fires and the
		// window brightness is applied at construction. Example: system brightness 120 and nothing
		// saved gives progress 100 and window brightness 120/255 ≈ 0.47.
		seekBar.setProgress((int)bright);
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				aReaderActivity.mHandler.post(new Runnable() {						
					public void run() {
						aReaderActivity.getDomain().light.setBackgroundResource(R.drawable.catalog_light_normal);
					}
				});
			}
		});
		// Writes bright + minBright to the system setting; with no saved preference that is the
		// value just read.
		saveBrightness(aReaderActivity, (int)bright);
	}
	private void initComponent(){
		seekBar = (SeekBar)getContentView().findViewById(R.id.tool_seek);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			public void onStopTrackingTouch(SeekBar seekBar) {		
				int progress = seekBar.getProgress();
				// The int progress is stored as a float, which the constructor reads back with
				// getFloat.
				PreferenceUtil.putFloat(aReaderActivity, Constant.BRIGHTNESS, progress);
				saveBrightness(aReaderActivity, progress);
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {		
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress 0 gives 20/255 ≈ 0.078 and progress 235 gives 1.0, so the slider never
				// sets the window fully dark.
				float net = (progress +minBright)/255f;
			    WindowManager.LayoutParams lp = aReaderActivity.getWindow().getAttributes();  
			    lp.screenBrightness = net; 
			    aReaderActivity.getWindow().setAttributes(lp);
			}
		});
	}
	@Override
	protected void prepareAnimationStyle() {
	}

	@Override
	protected void onMeasureAndLayout(Rect anchorRect, View contentView) {

		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		contentView.measure(
				View.MeasureSpec.makeMeasureSpec(mScreenWidth,
						View.MeasureSpec.EXACTLY), ViewGroup.LayoutParams.WRAP_CONTENT);

		final int rootHeight = contentView.getMeasuredHeight();
		final int rootWidth = contentView.getMeasuredWidth();
		final RelativeLayout rlLayout = (RelativeLayout)contentView.findViewById(R.id.tool_ctrl);
		if (rlLayout.getLayoutParams() != null) {
			rlLayout.getLayoutParams().width = mScreenWidth;
		} else {
			rlLayout.setLayoutParams(new LinearLayout.LayoutParams(
					mScreenWidth, rootHeight));
		}

		int offsetY = 0;

		final int dyTop = anchorRect.top;
		final int dyBottom = mScreenHeight - anchorRect.bottom;

		// 上方空间较大时显示在锚点上方
		final boolean onTop = dyTop > dyBottom;

		int popupY = 0;
		if (onTop) {
			popupY = anchorRect.top - rootHeight + offsetY;
		} else {
			popupY = anchorRect.bottom - offsetY;
		}

		setWidgetSpecs(popupY, onTop);
	}

	@Override
	protected void populatePanels() {
		final  ReaderActivity  aReaderActivity = (ReaderActivity)mContext;
		aReaderActivity.mHandler.post(new Runnable() {						
			public void run() {
				aReaderActivity.getDomain().light.setBackgroundResource(R.drawable.catalog_light_pressed);
			}
		});
	}
	//获取当前屏幕亮度
	public static int getScreenBrightness(Activity activity) {
		// Stays 0 when the setting cannot be read, because the exception is caught and only
		// printed.
		int nowBrightnessValue = 0;
		ContentResolver resolver = activity.getContentResolver();
		try {
			nowBrightnessValue = android.provider.Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}

	//停止自动亮度调节
	public static void stopAutoBrightness(Activity activity) {
		// Writes the system brightness mode to manual.
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	//开启亮度自动调节
	public static void startAutoBrightness(Activity activity){
		// Writes the system brightness mode to automatic.
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	//保存亮度设置状态
	public static void saveBrightness(Activity activity, int brightness) {
		ContentResolver resolver = activity.getContentResolver();
		Uri uri = android.provider.Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		// Adds minBright back, so a slider value in 0..235 is stored on the system's 20..255
		// scale.
		android.provider.Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness+minBright);
		// Notifies observers of the brightness setting's URI that it changed.
		resolver.notifyChange(uri, null);
	} 
}
