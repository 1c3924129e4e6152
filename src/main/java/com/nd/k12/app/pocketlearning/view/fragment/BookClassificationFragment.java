/*
 * Shows the book store as three tabs: three text labels sit above a ViewPager that holds three
 * child fragments, and an image strip under the labels slides to mark the selected tab.
 * afterCreate sizes the strip and computes the tab positions first, then looks up the labels and
 * sets up the top bar, then builds the pager, so the positions and label fields exist before any
 * page change uses them. Clicking a label only moves the pager. The page change listener then
 * recolors the labels and animates the strip from the old tab to the new one. currIndex is the
 * shared record of which tab was selected before.
 */
package com.nd.k12.app.pocketlearning.view.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.k12.app.common.app.BaseFragment;
import com.nd.k12.app.pocketlearning.view.activity.main.MainActivity;
import com.nd.k12.app.pocketlearning.widget.TopBar;
import com.up91.pocket.R;

import java.util.ArrayList;

public class BookClassificationFragment extends BaseFragment {

	private static final String TAG = "BookClassificationFragment";
	private Resources resources;
	private int bottomLineWidth;
	private TextView tv_tab_1;
	private TextView tv_tab_2;
	private TextView tv_tab_3;
	private ImageView ivBottomLine;
	private ImageButton left_btn;
	/**
	 * Pixel x positions of the tab starts. position_one is a third of the screen width, where the
	 * second tab begins, and position_two is where the third tab begins.
	 */
	private int position_one;
	private int position_two;
	private int position_three;
	private ViewPager mPager;// 页卡内容
	private static ArrayList<BaseFragment> fragmentsList;// Tab页面列表
	private static RecommendFragment recommendfragment;// 推荐
	private static BookStoreCategoryFragment bookRackLeftListFragment;// 左侧列表页
	private static FreeFragment freefragment;// 免费
	/**
	 * Read by onPageSelected to pick the start point of the strip animation and the label to
	 * reset, then overwritten with the new index.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int offset = 0;// 动画图片偏移量	

	@Override
	protected int getViewLayout() {

		return R.layout.fragment_bookclassify;
	}

	@Override
	protected void afterCreate(View view, Bundle bundle) {
		// Kept so the page change listener can look up tab colors later.
		resources = getResources();
		InitWidth();
		InitTextView();
		InitViewPager();
	}

	private void InitTextView() {
		tv_tab_1 = (TextView) mRoot.findViewById(R.id.tv_tab_1);
		tv_tab_2 = (TextView) mRoot.findViewById(R.id.tv_tab_2);
		tv_tab_3 = (TextView) mRoot.findViewById(R.id.tv_tab_3);
		tv_tab_1.setOnClickListener(new MyOnClickListener(0));
		tv_tab_2.setOnClickListener(new MyOnClickListener(1));
		tv_tab_3.setOnClickListener(new MyOnClickListener(2));

		TopBar topbar = new TopBar(mRoot, getActivity());
		topbar.mTitle.setText("书店");
		topbar.mRightBtn.setVisibility(View.GONE);
		// The left button moves the outer main content pager back to its first page; the cast
		// throws ClassCastException if the host activity is not a MainActivity.
		topbar.mLeftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				((MainActivity) getActivity()).getMainContentFragment()
						.getViewPager().setCurrentItem(0);
			}
		});
	}

	private void InitViewPager() {
		mPager = (ViewPager) mRoot.findViewById(R.id.vPager);
		// The order of the adds fixes the page indices (0 recommend, 1 free, 2 category), which
		// must match the indices 0 to 2 given to the label click listeners.
		fragmentsList = new ArrayList<BaseFragment>();
		recommendfragment = new RecommendFragment();
		freefragment = new FreeFragment();
		bookRackLeftListFragment = new BookStoreCategoryFragment();
		fragmentsList.add(recommendfragment);
		fragmentsList.add(freefragment);
		fragmentsList.add(bookRackLeftListFragment);

		// The child fragment manager is used because these pages are nested inside this fragment.
		mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(),
				fragmentsList));
		mPager.setCurrentItem(0);
		// Set directly because the listener is attached only after the initial selection.
		currIndex = 0;
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void InitWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		ivBottomLine = (ImageView) mRoot.findViewById(R.id.iv_bottom_line);
		// The strip takes one third of the screen width and keeps the height from the layout; on a
		// 1080 px screen it is 360 px wide.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				screenW / 3, ivBottomLine.getLayoutParams().height);
		ivBottomLine.setLayoutParams(lp);
		Log.d(TAG, "cursor imageview width=" + bottomLineWidth);
		offset = (int) ((screenW / 3.0 - bottomLineWidth) / 2);
		Log.i("MainActivity", "offset=" + offset);

		// The double division is truncated to an int; a 1000 px screen gives 333 and 666 for the
		// first two positions.
		position_one = (int) (screenW / 3.0);
		position_two = position_one * 2;
		position_three = position_one * 3;

	}

	/**
	 * Holds a fixed tab index; the visual update comes from onPageSelected once the pager changes
	 * page.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	/**
	 * Returns the same fragment instances from the shared list, so the page count equals the list
	 * size.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<BaseFragment> fragmentsList;

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<BaseFragment> fragments) {
			super(fm);
			this.fragmentsList = fragments;
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		@Override
		public Fragment getItem(int index) {
			return fragmentsList.get(index);
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Animates the strip from the old tab's x to the new tab's x and sets the old label to
		 * blacknormal and the new one to greenlow. For example, on 1080 px, moving from tab 2 to
		 * tab 0 translates from 720 to 0.
		 */
		@Override
		public void onPageSelected(int index) {
			Animation animation = null;
			switch (index) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, 0, 0, 0);
					tv_tab_2.setTextColor(resources
							.getColor(R.color.blacknormal));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two, 0, 0, 0);
					tv_tab_3.setTextColor(resources
							.getColor(R.color.blacknormal));
				}
				tv_tab_1.setTextColor(resources.getColor(R.color.greenlow));

				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, position_one, 0, 0);
					tv_tab_1.setTextColor(resources
							.getColor(R.color.blacknormal));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two,
							position_one, 0, 0);
					tv_tab_3.setTextColor(resources
							.getColor(R.color.blacknormal));
				}
				tv_tab_2.setTextColor(resources.getColor(R.color.greenlow));

				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, position_two, 0, 0);
					tv_tab_1.setTextColor(resources
							.getColor(R.color.blacknormal));
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(position_one,
							position_two, 0, 0);
					tv_tab_2.setTextColor(resources
							.getColor(R.color.blacknormal));
				}
				tv_tab_3.setTextColor(resources.getColor(R.color.greenlow));

				break;
			}
			// Updated here so the next selection measures from this tab.
			currIndex = index;
			// Fill-after keeps the strip at its destination after the 300 ms run; without it the
			// strip would snap back to its layout position at x 0.
			animation.setFillAfter(true);
			animation.setDuration(300);
			ivBottomLine.startAnimation(animation);
		}
	}
}
