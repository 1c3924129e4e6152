/*
 * Holds paging state (data, page, rows) and two loading views for a ListView: a full Loading view
 * for an empty list and a LoadMoreUi footer for later pages. Setters return this so they can be
 * chained. showLoading picks which view to show from the data size and page, hideLoading hides
 * both, and nothing shows the empty-state text. Filling data and advancing page are left to the
 * caller.
 */
package com.nd.k12.app.pocketlearning.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.nd.k12.app.pocketlearning.widget.Loading;

import java.util.ArrayList;
import java.util.List;

/**
 * 这里是需要分页加载listview
 * 
 */
public class ListViewPageLoader<T> {
	public List<T> data = new ArrayList<T>(); // 数据
	public int rows = 15; // 每页15行
	public int page = 1; // 第几页
	 
	public Loading firstloadingUi; // 第一次加载listview式，显示的UI
	public LoadMoreUi loadMoreUi; // 底部显示加载更多UI
	public Boolean lViewLoadError = false; // listview加载数据出错了，也是标记
	
	
	public ListView lView; // listview控件
	public View contentView;//内容控件容器
	Context context;// 上下文



	public ListViewPageLoader(Activity context) {
		this.context = context;
		loadMoreUi = new LoadMoreUi(context);
		firstloadingUi = new Loading(context);
		firstloadingUi.setShowLoadStr(true);
	}

	public ListViewPageLoader(Activity context, View v) {
		this.context = context;
		loadMoreUi = new LoadMoreUi(context);
		firstloadingUi = new Loading(v);
		firstloadingUi.setShowLoadStr(true);
	}

	/**
	 * Resets only the error flag and page, and data is kept. With old data still present,
	 * showLoading at page 1 then shows neither view.
	 */
	public ListViewPageLoader<T> refresh() {// 刷新
		lViewLoadError = false;
		page = 1;
		return this;
	}



	public ListViewPageLoader<T> setContentView(View view) {
		view.setVisibility(View.GONE);
		this.contentView = view;
		return this;
	}

	public ListViewPageLoader<T> setRows(int rows) {
		this.rows = rows;
		return this;
	}

	public ListViewPageLoader<T> setPage(int page) {
		this.page = page;
		return this;
	}

	/**
	 * Replaces the Loading object, so text set earlier through the setFirstLoading methods is
	 * lost; call those after this. Unlike the constructors, it does not call setShowLoadStr(true)
	 * on the new object.
	 */
	public ListViewPageLoader<T> setLoadingView(View v) {
		this.firstloadingUi = new Loading(v);
		return this;
	}


	public ListViewPageLoader<T> setLViewLoadError(Boolean lViewLoadError) {
		this.lViewLoadError = lViewLoadError;
		return this;
	}

	public ListViewPageLoader<T> setLView(ListView lView) {
		this.lView = lView;
		this.lView.addFooterView(loadMoreUi.views.loadView);
		this.lView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return this;
	}

	public ListViewPageLoader<T> setFirstLoadingErrorTxt(String text) {
		this.firstloadingUi.setErrorTxt(text);
		return this;
	}

	public ListViewPageLoader<T> setFirstLoadingNothingTxt(String text) {
		this.firstloadingUi.setNothingTxt(text);
		return this;
	}

	public ListViewPageLoader<T> setShowFirstLoadStr(Boolean isShow) {
		this.firstloadingUi.setShowLoadStr(isShow);
		return this;
	}

	public ListViewPageLoader<T> setFirstLoadingStr(String text) {
		this.firstloadingUi.setLoadStr(text);
		return this;
	}

	public void hideLoading() {
		loadMoreUi.hide();
		firstloadingUi.hide();
	}

	/**
	 * With no data the full view shows; with data, the footer shows only past page one. For
	 * example, 20 items at page 1 show nothing, and 20 items at page 2 show the footer.
	 */
	public void showLoading() {
		if (data.size() <= 0) {
			firstloadingUi.Loading();
		} else {
			if (page > 1) {
				loadMoreUi.loading();
			}
		}
	}

	public void nothing(String msg) {
		setFirstLoadingNothingTxt(msg);
		firstloadingUi.nothing();
	}

}
