/*
 * Drives paged loading of a ListView. AsyncInit skips overlapping or finished loads and runs
 * IPage.ILoaddata on a new thread. A Handler made inside AsyncInit handles the result on the
 * caller's Looper. On success page advances, loadEnd is computed from total and rows, and the
 * list, content view and footer are updated. Empty data and failures go to the IPagemore
 * callbacks. The flags isLoading, loadEnd, isFirstLoading and lViewLoadError carry state between
 * calls. data is only read here; filling it is up to the callbacks.
 */
package com.nd.k12.app.pocketlearning.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.nd.k12.app.pocketlearning.widget.Loading;

import java.util.ArrayList;
import java.util.List;

public class PageSv<T> {

	public List<T> data = new ArrayList<T>();
	public int rows = 15;
	public int page = 1;
	public int total = 0;
	public Boolean loadEnd = false;
	public Boolean isLoading = false;
	public Boolean isFirstLoading = true;
	public Loading firstloadingUi;
	public LoadMoreUi loadMoreUi;
	public Boolean lViewLoadError = false;
	public boolean isFirstLoadingShow = false;


	// loding状态
	public final static int LOADING = 0x1f;
	/**
	 * Message codes sent from the worker thread to the Handler; only LOADING and LOADED are acted
	 * on.
	 */
	public final static int ERROE = 0x20;
	public final static int NOTHING = 0x21;
	public final static int OK = 0x22;
	public final static int LOADED = 0x23;

	public ListView lView;
	public View contentView;
	Context context;
	public IPage iPageMethod;
	public IPagemore iPageUiMethod;

	public PageSv(Activity context) {
		this.context = context;
		loadMoreUi = new LoadMoreUi(context);
		firstloadingUi = new Loading(context);
		firstloadingUi.setShowLoadStr(true);
	}

	public PageSv(Activity context, View v) {
		this.context = context;
		loadMoreUi = new LoadMoreUi(context);
		firstloadingUi = new Loading(v);
		firstloadingUi.setShowLoadStr(true);
	}

	/**
	 * Resets paging and status flags so the next AsyncInit counts as a first load from page 1;
	 * refresh() does the same. data is not cleared.
	 */
	public PageSv<T> reload() {
		loadEnd = false;
		isLoading = false;
		isFirstLoading = true;
		lViewLoadError = false;
		page = 1;
		total = 0;
		return this;
	}

	public PageSv<T> refresh() {
		loadEnd = false;
		isLoading = false;
		isFirstLoading = true;
		lViewLoadError = false;
		page = 1;
		total = 0;
		return this;
	}

	public PageSv<T> setContentView(View view) {
		view.setVisibility(View.GONE);
		this.contentView = view;
		return this;
	}

	public PageSv<T> setRows(int rows) {
		this.rows = rows;
		return this;
	}

	public PageSv<T> setPage(int page) {
		this.page = page;
		return this;
	}

	public PageSv<T> setLoadingView(View v) {
		this.firstloadingUi = new Loading(v);
		return this;
	}

	public PageSv<T> setTotal(int total) {
		this.total = total;
		return this;
	}

	public PageSv<T> setLoadEnd(Boolean loadEnd) {
		this.loadEnd = loadEnd;
		return this;
	}

	public PageSv<T> setIsLoading(Boolean isLoading) {
		this.isLoading = isLoading;
		return this;
	}

	public PageSv<T> setLViewLoadError(Boolean lViewLoadError) {
		this.lViewLoadError = lViewLoadError;
		return this;
	}

	public PageSv<T> setIsFirstLoading(Boolean isFirstLoading) {
		this.isFirstLoading = isFirstLoading;
		return this;
	}

	public PageSv<T> setLView(ListView lView) {
		this.lView = lView;
		this.lView.addFooterView(loadMoreUi.views.loadView);
		this.lView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return this;
	}

	public PageSv<T> setFirstLoadingErrorTxt(String text) {
		this.firstloadingUi.setErrorTxt(text);
		return this;
	}

	public PageSv<T> setFirstLoadingNothingTxt(String text) {
		this.firstloadingUi.setNothingTxt(text);
		return this;
	}

	public PageSv<T> setShowFirstLoadStr(Boolean isShow) {
		this.firstloadingUi.setShowLoadStr(isShow);
		return this;
	}

	public PageSv<T> setFirstLoadingStr(String text) {
		this.firstloadingUi.setLoadStr(text);
		return this;
	}

	/**
	 * isAuto true marks an automatic load, which stops while lViewLoadError is set; false, as used
	 * by the retry button, ignores that flag. Call on a Looper thread, since the Handler is
	 * created here. Set iPageMethod first, since the worker calls it without a null check.
	 */
	@SuppressLint("HandlerLeak")
	public void AsyncInit(Boolean isAuto) {
		if (isAuto) {
			if (lViewLoadError) {
				return;
			}
		}
		if (loadEnd == true) {
			return;
		}
		if (isLoading == true) {
			return;
		}
		if (isFirstLoading == true && iPageMethod != null) {
			iPageMethod.IBeforeload();
		}

		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LOADING:
					// isFirstLoadingShow keeps the full loading view from being shown a second
					// time. Later pages get the footer instead.
					if (isFirstLoading && !isFirstLoadingShow) {
						firstloadingUi.Loading();
						isFirstLoadingShow = true;
					} else if (page > 1) {
						loadMoreUi.loading();
					}
					break;

				case LOADED: // 加载完毕

					Result<?> r = (Result<?>) msg.obj;
					loadMoreUi.hide();
					firstloadingUi.hide();
					// The Result's r must be set, since this Boolean is unboxed. On failure page
					// is not advanced, so the next call asks for the same page again.
					if (r.getR()) {
						page += 1;
						if (iPageMethod != null) {
							iPageMethod.ILoadOk();
						}
						if (data.size() == 0) {
							if (isFirstLoading) {
								firstloadingUi.setErrorTxt("暂无数据");
								firstloadingUi
										.error(new Loading.ILoading() {

											@Override
											public void reload() {
												AsyncInit(false);
											}
										});

							} else {
								loadMoreUi.hide();
							}
							if (iPageUiMethod != null) {
								iPageUiMethod.INothing();
							}

						} else {
							// page already points past the loaded page, so (page - 1) * rows
							// counts the rows requested so far. With rows 15 and total 40, page is
							// 4 after three loads; 45 < 40 fails and loadEnd becomes true. With
							// total left at 0, the first non-empty load ends paging.
							if ((page - 1) * rows < total
									&& data.size() != 0) {
								loadEnd = false;
							} else {
								loadEnd = true;
							}
							setLViewLoadError(false);
							lView.setVisibility(View.VISIBLE);
							if (contentView != null) {
								contentView.setVisibility(View.VISIBLE);
							}
							if (loadEnd) {
								// Once paging has ended, the footer is taken off the list; only
								// setLView adds it again.
								lView.removeFooterView(loadMoreUi.views.loadView);
							}
						}
						setIsFirstLoading(false);
					} else {
						if (isFirstLoading) {

						}
						if (iPageUiMethod != null) {
							iPageUiMethod.IError(r);
						}
					}
					isLoading = false;
					break;

				default:
					break;
				}
			}
		};

		Runnable runnable = new Runnable() {
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = LOADING;
				handler.sendMessage(msg);

				Result<?> r = iPageMethod.ILoaddata();

				msg = handler.obtainMessage();
				msg.obj = r;
				msg.what = LOADED;
				handler.sendMessage(msg);
			}
		};
		// Set before the thread starts, so a second AsyncInit during the load returns early. The
		// LOADED branch clears it.
		isLoading = true;
		new Thread(runnable).start();

	}



	public PageSv<T> setIPageUiMethod(IPagemore iPage) {
		this.iPageUiMethod = iPage;
		return this;
	}

	public PageSv<T> setIPageMethod(IPage iPage) {
		this.iPageMethod = iPage;
		return this;
	}

	public interface IPage {
		public Result<?> ILoaddata();

		public void IBeforeload();

		public void ILoadOk();
	}

	public interface IPagemore {
		public void INothing();

		public void IError(Result<?> r);
	}

}
