/*
 * Hosts three tab screens inside the R.id.fragment container and switches between them when the
 * MenuTabWidget reports a change. Each switch hides the previously shown fragment and then shows
 * the new one, or adds it on first use, so fragments stay attached rather than being recreated.
 * mCurrentFragment and mCurrentIndex record what is visible. The back key must be pressed twice
 * within 2000 ms to leave.
 */
package com.nd.k12.app.pocketlearning.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.nd.k12.app.common.app.BaseActivity;
import com.nd.k12.app.pocketlearning.view.fragment.BookshelfFragment;
import com.nd.k12.app.pocketlearning.view.fragment.BookstoreFragment;
import com.nd.k12.app.pocketlearning.view.fragment.UserFragment;
import com.nd.k12.app.pocketlearning.widget.MenuTabWidget;
import com.up91.pocket.R;

public class MainActivity extends BaseActivity {
	FragmentManager mFragmentMgr;
	MenuTabWidget mTabWidget;
	Fragment mCurrentFragment;
	int mCurrentIndex;

	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		mFragmentMgr = getSupportFragmentManager();
		mTabWidget = (MenuTabWidget) findViewById(R.id.menu_tabs);
		mTabWidget.setOnMenuChangeListener(new MenuTabWidget.OnMenuChangeListener() {
			@Override
			public void onChange(int index) {
				replaceFragment(index);
			}
		});
		mTabWidget.setSelect(1);
		replaceFragment(1);
	}

	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	/**
	 * Indices outside 0 to 2 make createFragment return null, so the call does nothing and the
	 * current tab state stays unchanged. On the first call mCurrentFragment is null and nothing is
	 * hidden.
	 */
	private void replaceFragment(int index) {
		Fragment f = createFragment(index);
		Fragment f2 = mCurrentFragment;
		if (f != null) {
			replaceFragment(R.id.fragment, index > mCurrentIndex, f, f2);
			mCurrentFragment = f;
			mCurrentIndex = index;
		}
	}

	private Fragment createFragment(int index) {
		return index == 0 ? UserFragment.getFragment() 
				: index == 1 ? BookshelfFragment.getFragment() 
				: index == 2 ? BookstoreFragment.getFragment() 
				: null;
	}

	// 替换碎片
	protected void replaceFragment(int layoutResId, boolean leftOrRight, Fragment fg, Fragment fd) {
		FragmentTransaction ft = mFragmentMgr.beginTransaction();
		if (fd != null) {
			ft.hide(fd);
		}
		// A fragment that was added by an earlier switch is only un-hidden, which keeps its view
		// state.
		if (fg.isAdded()) {
			ft.show(fg);
		} else {
			ft.add(layoutResId, fg);
		}
		ft.commit();
	}
	private long exitTime = 0;

	// 再按一次后退键退出应用
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		boolean flag;
		// exitTime starts at 0, so the first press always shows the toast. For example, a press at
		// T records T, and another press at T+1500 finishes the activity, while one at T+2500
		// shows the toast again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(
					mContext,
					mContext.getResources().getString(R.string.double_click),
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
			// Returning true consumes the first press so the activity stays open.
			flag = true;
		} else {
			finish();
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
