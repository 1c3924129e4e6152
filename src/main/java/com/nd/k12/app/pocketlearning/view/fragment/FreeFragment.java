/*
 * Shows a paged list of free books. loadData posts GetFreeListCommand with the page and rows held
 * by lvPageLoader, adds each result to the loader's data list, and moves to the next page until a
 * short page sets loadEnd. Pull-to-refresh goes through reLoad, which resets paging, and
 * StartToBookInfo fetches one book and opens its detail screen. The root view is kept between view
 * recreations, and every new view rebuilds the loader and adapter.
 */
package com.nd.k12.app.pocketlearning.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.k12.app.common.app.BaseFragment;
import com.nd.k12.app.pocketlearning.api.response.BookResp;
import com.nd.k12.app.pocketlearning.command.HandleExcpCommandCallback;
import com.nd.k12.app.pocketlearning.command.common.GetBookInfoCommand;
import com.nd.k12.app.pocketlearning.command.common.GetFreeListCommand;
import com.nd.k12.app.pocketlearning.common.ActivityUtil;
import com.nd.k12.app.pocketlearning.common.ListViewPageLoader;
import com.nd.k12.app.pocketlearning.view.adapter.FreeListAdapter;
import com.nd.k12.app.pocketlearning.widget.Loading;
import com.nd.k12.app.pocketlearning.widget.Loading.ILoading;
import com.nd.k12.app.pocketlearning.widget.xlistview.MyListView;
import com.nd.k12.app.pocketlearning.widget.xlistview.XListView.IXListViewListener;
import com.up91.pocket.R;

import java.util.List;

public class FreeFragment extends BaseFragment {
	public static final String TYPEID_KEY = "TYPEID_KEY";
	public static final String SUBJECTID_KEY = "SUBJECTID_KEY";
	public static final String DATATYPE_KEY = "DATATYPE_KEY";
	public final static int DATA_CATALOG = 2;

	FreeListAdapter           adapter;
	MyListView                listView;
	ListViewPageLoader<BookResp> lvPageLoader;
	Loading                   loading;
	public int                         TYPEID, SUBJECTID;
	public boolean                     canLoad          = true;
	/**
	 * True while a pull-to-refresh is running; it suppresses the loader's spinner, blocks repeat
	 * onRefresh calls, and is cleared after stopRefresh in both the success and the failure path.
	 */
	private boolean                    isRefresh        = false;
	public boolean                     NeedReCreateAdapter = false;
	/**
	 * Set once a page returns fewer than rows items; after that loadData does nothing until reLoad
	 * or a new view clears it.
	 */
	Boolean                            loadEnd          = false;

	/**
	 * The loading view is hidden whether the fetch succeeds or fails; on success the detail screen
	 * opens, and on failure the message is shown as a toast.
	 */
	public void StartToBookInfo(Integer bookid) {
		loading.Loading();
		postCommand(new GetBookInfoCommand(getActivity(), bookid),
				new HandleExcpCommandCallback<BookResp>() {

					@Override
					public void onSuccess(BookResp result) {
						loading.hide();
						ActivityUtil.startBookDetail(getActivity(),result, 0);
					}
					@Override
					public void onFail(Exception e, String code, String msg) {
						loading.hide();
						showToast(msg);
					}
				});

	}

	public void loadData() {
		// After the last short page, further calls do nothing until reLoad or afterCreate clears
		// loadEnd.
		if (loadEnd) {
			return;
		}

		if (!isRefresh) {
			lvPageLoader.showLoading();
		}

		postCommand(new GetFreeListCommand(lvPageLoader.page,lvPageLoader.rows), new HandleExcpCommandCallback<List<BookResp>>() {
					@Override
					public void onSuccess(List<BookResp> result) {
						lvPageLoader.hideLoading();

						// Page 1 is a fresh load, so old rows are dropped first; otherwise a
						// refresh would add the same books a second time.
						if (lvPageLoader.page == 1) {
							lvPageLoader.data.clear();
						}

						// An empty first page shows "暂无数据" and leaves page at 1, so nothing has
						// been paged yet.
						if (lvPageLoader.page == 1
								&& (result == null || result.size() == 0)) {
							lvPageLoader.nothing("暂无数据");
						} else {
							// With rows 10, a page of 7 sets loadEnd while a full page of 10
							// allows another load; a null page also ends paging.
							if (result == null || result.size() < lvPageLoader.rows) {
								loadEnd = true;
							}

							if (result != null) {
								lvPageLoader.data.addAll(result);
							}
							lvPageLoader.page++;

							// The adapter is created once and shares lvPageLoader.data, so later
							// pages need only notifyDataSetChanged.
							if (adapter == null) {
								adapter = new FreeListAdapter(getActivity(), lvPageLoader.data, FreeFragment.this);
								listView.setAdapter(adapter);
							}

							adapter.notifyDataSetChanged();
						}

						if (isRefresh) {
							listView.stopRefresh();
							isRefresh = false;
						}
					}

							@Override
							public void onFail(Exception e, String code, String msg) {
								lvPageLoader.hideLoading();

								// Only a failed first page shows the error view with a retry that
								// calls reLoad; a later page just shows a toast, and page stays
								// the same, so the next load asks for that page again.
								if (lvPageLoader.page == 1) {
									lvPageLoader.firstloadingUi.error(new ILoading() {
										@Override
										public void reload() {
											reLoad();
										}
									});
								}

								showToast(msg);

								if (isRefresh) {
									listView.stopRefresh();
									isRefresh = false;
								}
							}
						});
	}

	public void reLoad() {
		// Clears loadEnd, calls the loader's refresh, then sets rows to 15, so refreshed loads use
		// 15 rows per page where the first load used 10.
		loadEnd = false;
		lvPageLoader.refresh().setRows(15);
		loadData();
	}


	@Override
	protected int getViewLayout() {
		return R.layout.fragment_freebooklist;
	}

	@Override
	protected void afterCreate(View root, Bundle savedInstanceState) {
		// A recreated view starts again: the adapter is dropped so it can be rebuilt on the new
		// loader's data list, and loadEnd is cleared.
		adapter = null;
		loadEnd = false;
		loading = new Loading(mRoot);
		listView = (MyListView) mRoot.findViewById(R.id.lv_list);
		lvPageLoader = new ListViewPageLoader<BookResp>(getActivity(), mRoot);
		lvPageLoader.setLView(listView);
		lvPageLoader.showLoading();
		lvPageLoader.page = 1;
		lvPageLoader.rows = 10;
		listView.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				if (!isRefresh) {
					isRefresh = true;
					reLoad();
				}
			}

		});
		loadData();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((ViewGroup) mRoot.getParent()).removeView(mRoot);
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The root view is kept and reused when the view is recreated
		if(mRoot == null) {
			mRoot = inflater.inflate(R.layout.fragment_freebooklist, container, false);			
		}
		// Rebuilds the loader and list wiring on every view creation; afterCreate, which runs next,
		// wires it again and requests the first page, so it is not requested here as well.
		loading = new Loading(mRoot);
		listView = (MyListView) mRoot.findViewById(R.id.lv_list);
		lvPageLoader = new ListViewPageLoader<BookResp>(getActivity(), mRoot);
		lvPageLoader.setLView(listView);
		lvPageLoader.showLoading();
		lvPageLoader.page = 1;
		lvPageLoader.rows = 10;
		listView.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				if (!isRefresh) {
					isRefresh = true;
					reLoad();
				}
			}

		});
		return mRoot;
	}		

}
