/*
 * Switches a layout's status panels between a loading animation, an error panel and an
 * empty-result panel, all inside one container that can be hidden as a whole. A constructor first
 * looks up the views (from an Activity or from a root View), hides the three inner panels and
 * attaches the frame animation. After that, Loading(), error() and nothing() each make the
 * container visible with exactly one inner panel showing, and hide() collapses the container. The
 * fix flag tracks whether one of those three states is currently on screen.
 */
package com.nd.k12.app.pocketlearning.widget;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up91.pocket.R;

public class Loading {
	public final static int SHOW = 901;
	public final static int HIDDEN = 902;
	public final static int ERROR = 903;
	/**
	 * True after Loading(), error() or nothing() and false after hide(), so isFix() reports
	 * whether a status panel is showing.
	 */
	private  boolean fix = false;
	public boolean isFix() {
		return fix;
	}
	
	public interface ILoading{
		public void reload();
	}
	/**
	 * Holder for the looked-up child views; every method reads them through the single views
	 * instance, so they must be populated by a constructor before any other call.
	 */
	class Views{
		RelativeLayout rly_container;
		RelativeLayout rly_loading;
		RelativeLayout ly_error;
		RelativeLayout ly_nothing;
		ImageView img_loading;
		TextView txt_loadingstr;
		AnimationDrawable ad;//loading anim
		ILoading iLoading;
		TextView txt_error;
		TextView txt_nothing;
	}
	Views views = new Views();
	private Activity activity;
	/**
	 * Looks views up in the activity's content, so the activity must already have set a layout
	 * containing these ids.
	 */
	public Loading(Activity activity){
		this.activity = activity;
		initViews();
	}
	/**
	 * Leaves activity null and searches only inside the given view, which suits a status layout
	 * embedded in a fragment or list.
	 */
	public Loading(View view){
		initViewsFrom(view);
	}
	private void initViewsFrom(View view) {
		views.txt_loadingstr = (TextView)view.findViewById(R.id.txt_loadingstr);
		views.txt_error = (TextView)view.findViewById(R.id.txt_error);
		views.txt_error = (TextView)view.findViewById(R.id.txt_error);
		views.txt_nothing = (TextView)view.findViewById(R.id.txt_nothing);
		views.rly_loading = (RelativeLayout)view.findViewById(R.id.rly_loading);
		views.rly_container = (RelativeLayout)view.findViewById(R.id.rly_container);
		views.ly_error = (RelativeLayout)view.findViewById(R.id.ly_error);
		views.ly_nothing = (RelativeLayout)view.findViewById(R.id.ly_nothing);
		views.img_loading = (ImageView)view.findViewById(R.id.img_loading);
		
		views.rly_loading.setVisibility(View.GONE);
		views.ly_error.setVisibility(View.GONE);
		views.ly_nothing.setVisibility(View.GONE);
		startLoadingAnim(true);
	}
	/**
	 * With create true, loads the frame drawable into the image and starts it from a pre-draw
	 * listener, because the animation is started once the view is about to be drawn rather than
	 * immediately. With create false, it takes whatever drawable the image already holds (it must
	 * be an AnimationDrawable) and stops and restarts it, so the animation replays from its first
	 * frame.
	 */
	public void startLoadingAnim(Boolean create){
		if(create){
			views.img_loading.setImageResource(R.drawable.loading_b);
			views.ad = (AnimationDrawable)views.img_loading.getDrawable();
			views.img_loading.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					views.ad.start();
					// Returning true lets the pending draw proceed; the listener stays registered,
					// so start() is called again on every later pre-draw.
					return true;
				}
			});
		}else{
			views.ad = (AnimationDrawable)views.img_loading.getDrawable();
			if (views.ad.isRunning()) {
				views.ad.stop();
			}
			views.ad.start();
		}
	}
	public void setShowLoadStr(Boolean isShow){
		if(isShow){
			views.txt_loadingstr.setVisibility(View.VISIBLE);
		}else{
			views.txt_loadingstr.setVisibility(View.GONE);
		}
		
	}
	public Loading setLoadStr(String txtstr){
		views.txt_loadingstr.setText(txtstr);
		return this;
	}
	public void setErrorTxt(String txtstr){
		views.txt_error.setText(txtstr);
	}
	public void setNothingTxt(String txtstr){
		views.txt_nothing.setText(txtstr);
	}
	
	/**
	 * Same lookup as initViewsFrom but against the activity; it keeps the animation in a local
	 * variable, so views.ad stays null until startLoadingAnim is called.
	 */
	void initViews(){
		views.txt_loadingstr = (TextView)activity.findViewById(R.id.txt_loadingstr);
		views.txt_error = (TextView)activity.findViewById(R.id.txt_error);
		views.txt_error = (TextView)activity.findViewById(R.id.txt_error);
		views.txt_nothing = (TextView)activity.findViewById(R.id.txt_nothing);
		views.rly_loading = (RelativeLayout)activity.findViewById(R.id.rly_loading);
		views.rly_container = (RelativeLayout)activity.findViewById(R.id.rly_container);
		views.ly_error = (RelativeLayout)activity.findViewById(R.id.ly_error);
		views.ly_nothing = (RelativeLayout)activity.findViewById(R.id.ly_nothing);
		views.img_loading = (ImageView) activity.findViewById(R.id.img_loading);
		
		views.rly_loading.setVisibility(View.GONE);
		views.ly_error.setVisibility(View.GONE);
		views.ly_nothing.setVisibility(View.GONE);
		final AnimationDrawable ad;
		views.img_loading.setImageResource(R.drawable.loading_b);
		ad = (AnimationDrawable)views.img_loading.getDrawable();
		views.img_loading.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				ad.start();
				return true;
			}
		});
	}
	/**
	 * A method rather than a constructor because it declares a void return; it shows the loading
	 * panel and hides the other two.
	 */
	public void Loading(){
		fix = true;
		views.rly_container.setVisibility(View.VISIBLE);
		views.rly_loading.setVisibility(View.VISIBLE);
		views.ly_error.setVisibility(View.GONE);
		views.ly_nothing.setVisibility(View.GONE);
	}
	public void error(final ILoading iLoading){
		fix = true;
		views.rly_container.setVisibility(View.VISIBLE);
		views.rly_loading.setVisibility(View.GONE);
		views.ly_error.setVisibility(View.VISIBLE);
		views.ly_nothing.setVisibility(View.GONE);
		
		// A new listener replaces the previous one on each call; with a null callback the click
		// does nothing.
		views.ly_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iLoading != null) {
					iLoading.reload();
				}
			}
		});
		
	}
	public void nothing(){
		fix = true;
		views.rly_container.setVisibility(View.VISIBLE);
		views.rly_loading.setVisibility(View.GONE);
		views.ly_error.setVisibility(View.GONE);
		views.ly_nothing.setVisibility(View.VISIBLE);
	}
	/**
	 * Only the container is hidden; the inner panels keep their visibility, which is harmless
	 * because every state method sets all three explicitly.
	 */
	public void hide(){
		views.rly_container.setVisibility(View.GONE);
		fix = false;
	}
}
