/*
 * Full-screen popup holding the shelf's update and delete buttons over a cover view. The
 * constructor inflates and configures it, and setListener gives all three views one click handler,
 * which must tell them apart by view id.
 */
package com.nd.k12.app.pocketlearning.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.up91.pocket.R;

public class BookRackPopupWindow extends PopupWindow{

	private Context context;
	private View contentView;
	private View v_cover;
	private Button btn_del;
	private Button btn_updates;

	public BookRackPopupWindow(Context context) {
		this.context = context;
		init();
	}

	private void init() {
	
		contentView = LayoutInflater.from(context).inflate(
				R.layout.book_rack_pop, null);
		btn_updates = (Button) contentView.findViewById(R.id.btn_updates);
		btn_del = (Button) contentView.findViewById(R.id.btn_del);
		v_cover = contentView.findViewById(R.id.v_pop_cover);
		
		/** 设置显示内容*/
		setContentView(contentView);
		/** 设置背景*/
		setBackgroundDrawable(new BitmapDrawable());
		/** 设置外部可点击*/
		setOutsideTouchable(true);
		/** 设置焦点获取*/
		setFocusable(true);
		/** 设置高度，宽度*/
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);		
	}
	
	/**
	 * Needs a constructed popup, since the buttons exist only after init; until it is called the
	 * three views have no click handling.
	 */
	public void setListener(View.OnClickListener clickListener){
		btn_updates.setOnClickListener(clickListener);
		btn_del.setOnClickListener(clickListener);		
		v_cover.setOnClickListener(clickListener);
	}
	
}
