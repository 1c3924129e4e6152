/*
 * Shows a paged list of recommended books under a carousel header, with pull-to-refresh and a
 * book-detail lookup. The inflated root is kept across view recreation: onCreateView inflates it
 * and runs initData only once, and onDestroyView detaches it so it can be returned again. loadData
 * posts GetRecommendListCommand with the loader's current page and rows, appends the result to
 * lvPageLoader.data and advances the page. loadEnd stops further requests once a short or null
 * page arrives. reLoad clears loadEnd and restarts through the loader's refresh.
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
import com.nd.k12.app.pocketlearning.command.common.GetRecommendListCommand;
import com.nd.k12.app.pocketlearning.common.ActivityUtil;
import com.nd.k12.app.pocketlearning.common.ListViewPageLoader;
import com.nd.k12.app.pocketlearning.view.adapter.RecommendListAdapter;
import com.nd.k12.app.pocketlearning.widget.CarouselView;
import com.nd.k12.app.pocketlearning.widget.Loading;
import com.nd.k12.app.pocketlearning.widget.xlistview.MyListView;
import com.nd.k12.app.pocketlearning.widget.xlistview.XListView;
import com.up91.pocket.R;

import java.util.List;

public class RecommendFragment extends BaseFragment {

	public static final int DATA_CATALOG = 2;

	public static final String SUBJECTID_KEY = "SUBJECTID_KEY";
	
	public static final String DATATYPE_KEY = "DATATYPE_KEY";
	
	public static final String TYPEID_KEY = "TYPEID_KEY";
	
	public boolean canLoad = true;
	
	private boolean isRefresh = false;
	
	public boolean NeedReCreateAdapter = false;
	
    RecommendListAdapter adapter;
    MyListView listView;
    ListViewPageLoader<BookResp> lvPageLoader;
	/**
	 * Becomes true when a page returns fewer than rows items or a later page returns null. While
	 * it is true, loadData posts nothing until reLoad resets it.
	 */
	Boolean loadEnd=false;
	Loading loading;
	
	
	/**
	 * Shows the loading overlay, fetches the book and opens its detail screen. The overlay is
	 * hidden on both success and failure; on failure the error text is toasted.
	 */
	public void StartToBookInfo(Integer bookid){
		loading.Loading();
		postCommand(new GetBookInfoCommand(getActivity(), bookid),new HandleExcpCommandCallback<BookResp>() {
			@Override
			public void onSuccess(BookResp result) {
				loading.hide();
				ActivityUtil.startBookDetail(getActivity(),result,0);
			}

			@Override
			public void onFail(Exception e,String errorcode, String error) {
				loading.hide();
				showToast(error);
			}
		});
	}
	
	public void loadData(){
		if (!loadEnd) {
			// During pull-to-refresh the list shows its own indicator, so the loader's spinner is
			// skipped.
			if (!isRefresh){
				lvPageLoader.showLoading();
			}

				postCommand(new GetRecommendListCommand(lvPageLoader.page, lvPageLoader.rows),new HandleExcpCommandCallback<List<BookResp>>() {
					@Override
					public void onSuccess(List<BookResp> result) {
						lvPageLoader.hideLoading();
						if(lvPageLoader.page == 1)
							lvPageLoader.data.clear();
						// Empty or null on page 1 shows the empty state. On a later page, a null
						// result ends paging.
						if(lvPageLoader.page == 1 && (result==null || result.size()==0)){
							lvPageLoader.nothing("暂无数据");
						}else if(result == null){
							loadEnd = true;
						}else{	
							// Example: with rows 10, a page of 7 sets loadEnd, adds 7 items and
							// moves page from 1 to 2. The adapter is created on the first
							// non-empty page and shares the loader's data list.
							if (result.size() < lvPageLoader.rows)
								loadEnd = true;
							lvPageLoader.data.addAll(result);
							lvPageLoader.page ++;
							if(adapter==null){
								adapter = new RecommendListAdapter(getActivity(),lvPageLoader.data,RecommendFragment.this);
								listView.setAdapter(adapter);
							}
							adapter.notifyDataSetChanged();
						}
						// Both callbacks end a pending refresh, so the pull header stops and
						// another pull is accepted.
						if (isRefresh) {
							listView.stopRefresh();
							isRefresh = false;
						}
					}

					@Override
					public void onFail(Exception e,String errorcode, String error) {
						lvPageLoader.hideLoading();
						// Only a failed first page swaps in the error view, with a retry that
						// calls reLoad. A failed later page just toasts.
						if(lvPageLoader.page == 1){
							lvPageLoader.firstloadingUi.error(new Loading.ILoading() {
									@Override
									public void reload() {
										reLoad();
									}
								});
						}
						showToast(error);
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
		// The page size is 15 after any reload, against 10 on the first load.
		lvPageLoader.refresh().setRows(15);
		loadData();
	}
	
	
    /**
     * A View can have only one parent, so the cached root is removed from its container here.
     * Otherwise, returning it from the next onCreateView would fail.
     */
    @Override
    public void onDestroyView() {
        //切换fragment的时候，会重复上一次创建过的fragment
        super.onDestroyView();
        ((ViewGroup) mRoot.getParent()).removeView(mRoot);
    }
    
    @Override
    protected int getViewLayout() {
        return R.layout.fragment_recommendbooklist;
    }

    @Override
    protected void afterCreate(View root, Bundle savedInstanceState) {
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	
    	if (mRoot == null) {
            mRoot = inflater.inflate(getViewLayout(), container, false);          
            initData();        
    	}
    	return mRoot;
    }
    
    protected void initData() {
       loading=new Loading(mRoot);
        
        listView = (MyListView) mRoot.findViewById(R.id.lv_list);
        lvPageLoader=new ListViewPageLoader<BookResp>(getActivity(), mRoot);
        lvPageLoader.setLView(listView);
        lvPageLoader.showLoading();
        lvPageLoader.page = 1;
        lvPageLoader.rows = 10;
        listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// 刷新
				if (!isRefresh) {
					// The flag keeps a second pull from starting a reload while one is running.
					isRefresh = true;
					reLoad();
				}
			}
    	});
        
		final CarouselView carouselView = new CarouselView(getActivity());
		final View view = carouselView.onCreateView();
		listView.addHeaderView(view);
		carouselView.setOnLoadListener(new CarouselView.OnLoadListener() {	
			@Override
			public void onLoadSuccess(int size) {
				// An empty carousel removes its header so the list starts with the books.
				if (size == 0)
					listView.removeHeaderView(view);
			}
		});

		loadData();
    }
  
}
