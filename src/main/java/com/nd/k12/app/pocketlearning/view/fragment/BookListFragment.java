/*
 * Lists the books for one subject and type page by page through a ListViewPageLoader, with
 * pull-to-refresh, and opens a book's detail screen after fetching that book. newInstance stores
 * the two ids in the arguments, onCreate reads them back, and afterCreate builds the loading views
 * and the list and then calls loadData. Each successful load appends one page, advances the page
 * number and sets loadEnd when fewer than rows come back. Both a refresh and the first-load retry
 * go through reLoad, which clears loadEnd and resets the loader. isRefresh is shared between the
 * refresh listener and the callbacks.
 */
package com.nd.k12.app.pocketlearning.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.nd.k12.app.common.app.BaseFragment;
import com.nd.k12.app.pocketlearning.api.response.BookResp;
import com.nd.k12.app.pocketlearning.command.HandleExcpCommandCallback;
import com.nd.k12.app.pocketlearning.command.common.GetBookInfoCommand;
import com.nd.k12.app.pocketlearning.command.common.GetBookListCommand;
import com.nd.k12.app.pocketlearning.common.ActivityUtil;
import com.nd.k12.app.pocketlearning.common.ListViewPageLoader;
import com.nd.k12.app.pocketlearning.view.adapter.BookListAdapter;
import com.nd.k12.app.pocketlearning.widget.Loading;
import com.nd.k12.app.pocketlearning.widget.xlistview.MyListView;
import com.nd.k12.app.pocketlearning.widget.xlistview.XListView;
import com.up91.pocket.R;

import java.util.List;

/**
 * 书列表
 */
public class BookListFragment extends BaseFragment {
	public static final String SUBJECTID_KEY = "SUBJECTID_KEY";
	public static final String TYPEID_KEY = "TYPEID_KEY";
	BookListAdapter adapter;
	Loading loading;// 加载动画
	MyListView listView;
	public int SUBJECTID;
	public int TYPEID;
	ListViewPageLoader<BookResp> lvPageLoader;
	private boolean isRefresh = false;
	public static final int DATA_CATALOG = 2;
	Boolean loadEnd = false;// 标识是否已经加载完毕

	/**
	 * Shows the overlay, fetches the book by id, and either opens its detail with the result or
	 * toasts the message; the overlay is hidden on both paths.
	 */
	public void StartToBookInfo(Integer bookid) {
		// 开始loading
		loading.Loading();
		postCommand(new GetBookInfoCommand(getActivity(), bookid.intValue()),
				new HandleExcpCommandCallback<BookResp>() {

					@Override
					public void onSuccess(BookResp result) {
						// tingzhiloading
						loading.hide();
						// 开始详细信息
						ActivityUtil.startBookDetail(getActivity(), result, 0);
					}

					@Override
					public void onFail(Exception e, String code, String msg) {
						// tingzhiloading
						loading.hide();
						// 显示错误信息
						showToast(msg);
					}
				});
	}

	public static BookListFragment newInstance(int dataType, int SUBJECTID,
			int TYPEID) {
		BookListFragment f = new BookListFragment();
		Bundle args = new Bundle();
		// Putting the ids in the arguments lets them survive when the framework recreates the
		// fragment.
		args.putInt(SUBJECTID_KEY, SUBJECTID);
		args.putInt(TYPEID_KEY, TYPEID);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments both ids stay 0.
		if (args != null) {
			SUBJECTID = getArguments().getInt(SUBJECTID_KEY);
			TYPEID = getArguments().getInt(TYPEID_KEY);
		}
	}

	public void loadData() {
		// Once loadEnd is set, further calls do nothing until reLoad clears it.
		if (!loadEnd) {
			if (!isRefresh) { // 下拉刷新不需要在显示loading;
				lvPageLoader.showLoading();
			}
			postCommand(
					new GetBookListCommand(getActivity(), SUBJECTID, TYPEID,
							lvPageLoader.page, lvPageLoader.rows),
					new HandleExcpCommandCallback<List<BookResp>>() {

						@Override
						public void onSuccess(List<BookResp> result) {
							// tingzhiloading
							lvPageLoader.hideLoading();
							// Page 1 means a fresh load or refresh, so the old rows are dropped
							// before the new ones are added.
							if (lvPageLoader.page == 1) {
								lvPageLoader.data.clear();
							}

							// 显示没有数据
							if (lvPageLoader.page == 1
									&& (result == null || result.size() == 0)) {
								lvPageLoader.nothing("暂无数据");
								
							} else {
								// 标识是否已经加载完毕
								if (result == null || result.size() < lvPageLoader.rows) {
									loadEnd = true;
								}
								if (result != null) {
									lvPageLoader.data.addAll(result);
								}
								// Advanced only on success, so after a failure the same page is
								// requested again.
								lvPageLoader.page++;
								// The adapter is made on the first page that brings data; later
								// pages only notify it.
								if (adapter == null) {
									adapter = new BookListAdapter(
											getActivity(), lvPageLoader.data,
											BookListFragment.this);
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
						public void onFail(Exception e, String code,
								String msg) {
							// tingzhiloading
							lvPageLoader.hideLoading();
							// Only a failed first page swaps in the retry view; failures on later
							// pages just toast.
							if (lvPageLoader.page == 1) { // 首次加载失败
								// 显示重新加载
								lvPageLoader.firstloadingUi.error(new Loading.ILoading() {
									
									@Override
									public void reload() {
										reLoad();									
									}
								});
							}
							// 显示错误信息
							showToast(msg);
							if (isRefresh) {
								listView.stopRefresh();
								isRefresh = false;
							}
						}
					});
		}
	}

	public void reLoad() {
		loadEnd = false;
		// Resets the loader and sets 15 rows per page before loading again.
		lvPageLoader.refresh().setRows(15);
		loadData();
	}

	@Override
	protected int getViewLayout() {

		return R.layout.store_booklist_fragment;
	}

	@Override
	protected void afterCreate(View root, Bundle savedInstanceState) {
		// 嵌套的loading
		loading = new Loading(root);
		// Cleared because the view can be rebuilt while this instance lives on, so the new list
		// gets its own adapter.
		adapter = null;
		loadEnd = false;
		listView = (MyListView) root.findViewById(R.id.lv_list);		
		lvPageLoader = new ListViewPageLoader<BookResp>(getActivity(), mRoot);
		lvPageLoader.setLView(listView);
		lvPageLoader.showLoading();
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Ignores another pull while a refresh is running; both callbacks clear the flag.
				if (!isRefresh) {
					isRefresh = true;
					reLoad();
				}
			}
		});
		loadData();
	}
}
