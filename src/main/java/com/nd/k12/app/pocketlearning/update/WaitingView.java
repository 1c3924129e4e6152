/*
 * Keeps one shared progress dialog in a static field. showProgress creates it on first use with an
 * Activity context and shows it; cancelProgress or hideProgress dismisses it and clears the field.
 * The public isCancel flag becomes false after a successful show and true again on cancelProgress.
 */
package com.nd.k12.app.pocketlearning.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.up91.pocket.R;

public class WaitingView extends Dialog {

	private static WaitingView mDailog = null;

	public static boolean isCancel  = true;
	public WaitingView(Context context){
		super(context,R.style.waitdailog);
		// Window features are requested here because requestFeature must come before the content
		// view, which onCreate sets on the first show.
		Window w = getWindow();
		w.requestFeature(Window.FEATURE_NO_TITLE); // 隐藏系统的标题栏
		w.setBackgroundDrawableResource(android.R.color.transparent);
		w.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); // 强制非全屏
		w.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE); // 不获取焦点
		w.addFlags(WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING); // 唤醒屏幕时可触摸
		w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕常亮
		w.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wait_dialog);
	}


	@Override
	public void show() {
		// Showing an already visible dialog is skipped; if super.show fails, the error is printed
		// and isCancel stays unchanged.
		if(!isShowing()){
			final WindowManager.LayoutParams l = getWindow().getAttributes();
			l.gravity = Gravity.CENTER;
			l.width = WindowManager.LayoutParams.WRAP_CONTENT;
			l.height = WindowManager.LayoutParams.WRAP_CONTENT;
			try {
				super.show();
				isCancel  = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void showProgress(Context ctx){
		// Does nothing while the dialog is visible or when the context is not an Activity.
		if(!isShow() && (ctx instanceof Activity)) {
			if(mDailog==null) {
				mDailog = new WaitingView(ctx);
			}
			mDailog.show();
		}
	}

	public static boolean isShow() {
		return mDailog==null ? false : mDailog.isShowing();
	}

	public static void cancelProgress(){
		isCancel = true;
		hideProgress();
	}

	/**
	 * 隐藏加载条
	 */
	public static void hideProgress(){
		if(isShow()){
			try {
				mDailog.dismiss();
			} catch (Exception e) {
			}
			// Clearing the field makes the next showProgress build a new dialog with its own
			// context.
			mDailog=null;
		}
	}
}
