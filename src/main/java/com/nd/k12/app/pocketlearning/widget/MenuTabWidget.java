/*
 * Builds a horizontal bar of three equal-width menu items, each an icon and a label, and keeps
 * exactly one highlighted. Clicking an item reads its index from the view tag, highlights it
 * through setSelect and then notifies the registered listener. The highlighted view and its index
 * are kept so the previous item can be reset to grey when another one is chosen.
 */
package com.nd.k12.app.pocketlearning.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up91.pocket.R;

public class MenuTabWidget extends LinearLayout {

	/**
	 * Parallel to MENU_NAME_RES: entry i of each array belongs to the same tab, and init builds
	 * one tab per index.
	 */
	private static final int[] MENU_ICON_RES = {
		R.drawable.selector_menu_user, 
		R.drawable.selector_menu_home,
		R.drawable.selector_menu_taskoffer
	};
	private static final int[] MENU_NAME_RES = {
		R.string.user,
		R.string.book_shelf,
		R.string.book_store
	};

	/**
	 * -1 means nothing is selected yet, so the first setSelect call with any valid index always
	 * highlights.
	 */
	int mCurrentIndex = -1;
	private View mSelectedView;
	private Context mContext;

	private OnMenuChangeListener mChangeListener;

	public interface OnMenuChangeListener {
		public void onChange(int index);
	}

	public MenuTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		this.setOrientation(LinearLayout.HORIZONTAL);
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Width 0 with weight 1 on each child splits the bar's width equally between the three
		// items; the same params object is reused for all of them.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				0, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		// The loop count must not exceed the length of the two resource arrays, or the lookups go
		// out of bounds.
		for (int i = 0; i < 3; i++) {
			View view = inflater.inflate(R.layout.layout_main_menu_item, null);
			ImageView icon = (ImageView) view.findViewById(R.id.menu_icon);
			icon.setImageDrawable(getMenuIcon(i));
			TextView menuName = (TextView) view.findViewById(R.id.menu_name);
			menuName.setTextColor(Color.rgb(153, 153, 153));
			menuName.setText(getMenuName(i));
			// The tab's position is stored as its tag so the shared click listener can recover
			// which tab was pressed.
			view.setTag(i);
			view.setOnClickListener(mTabClickListener);
			addView(view, params);
		}
	}
	
	private String getMenuName(int index) {
		return mContext.getString(MENU_NAME_RES[index]);
	}
	
	private Drawable getMenuIcon(int index) {
		return getResources().getDrawable(MENU_ICON_RES[index]);
	}

	OnClickListener mTabClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// setSelect skips a tab that is already selected, but the listener is still told on
			// every click, including a repeat click on the current tab.
			int index = (Integer) v.getTag();
			setSelect(index);
			if (mChangeListener != null) {
				mChangeListener.onChange(index);
			}
		}
	};

	public void setSelect(int index) {
		if (mCurrentIndex != index) {
			// 选择并显示
			doSelectedTab(index);
		}
	}

	/**
	 * Indices at or beyond the number of children are ignored and leave the selection unchanged;
	 * otherwise the new tab turns green and selected before the old one is reset to grey.
	 */
	private void doSelectedTab(int index) {
		int count = getChildCount();
		if (index < count) {
			View v = getChildAt(index);
			ImageView icon = (ImageView) v.findViewById(R.id.menu_icon);
			TextView menuName = (TextView) v.findViewById(R.id.menu_name);
			icon.setSelected(true);
			menuName.setTextColor(Color.rgb(90, 151, 30));

			if (mSelectedView != null) {
				ImageView icon1 = (ImageView) mSelectedView
						.findViewById(R.id.menu_icon);
				TextView menuName1 = (TextView) mSelectedView
						.findViewById(R.id.menu_name);
				icon1.setSelected(false);
				menuName1.setTextColor(Color.rgb(153, 153, 153));
			}
			mSelectedView = v;
			mCurrentIndex = index;
		}
	}

	public void setOnMenuChangeListener(OnMenuChangeListener l) {
		mChangeListener = l;
	}
}
