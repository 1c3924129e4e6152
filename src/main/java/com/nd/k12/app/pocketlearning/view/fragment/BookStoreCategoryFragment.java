/*
 * Fetches all subjects with their properties through AsyncRequest and shows them in an expandable
 * list. loadBefore shows the loading view, loadData runs the business query, and loadAfter binds a
 * new CategoryExpandableAdapter, then either hides the loading view or shows its empty state.
 */
package com.nd.k12.app.pocketlearning.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.nd.k12.app.common.app.BaseFragment;
import com.nd.k12.app.pocketlearning.business.PocketLearningBiz;
import com.nd.k12.app.pocketlearning.common.AsyncRequest;
import com.nd.k12.app.pocketlearning.entity.SubjectProperty;
import com.nd.k12.app.pocketlearning.view.adapter.CategoryExpandableAdapter;
import com.nd.k12.app.pocketlearning.widget.Loading;
import com.up91.pocket.R;

import java.util.List;

public class BookStoreCategoryFragment extends BaseFragment {	
	private ExpandableListView              exlist;
	private List<SubjectProperty>             mlist;
	private CategoryExpandableAdapter         adapter;
	private Loading                         loading;
	private AsyncRequest aysnc;
	
	private void InitData(){
		aysnc = new AsyncRequest(getActivity(),
				new AsyncRequest.RequestCallBack<List<SubjectProperty>>() {

					@Override
					public List<SubjectProperty> loadData() {
						return new PocketLearningBiz().queryAllSubjectAndProperties(getActivity());
					}

					@Override
					public void loadBefore() {
						loading.Loading();
					}

					@Override
					public void loadAfter(List<SubjectProperty> result) {
						mlist=result;
						adapter = new CategoryExpandableAdapter(mlist,getActivity(),exlist);
						exlist.setAdapter(adapter);
						// An empty result shows the loading widget's nothing state rather than an
						// empty list.
						if (mlist.size()==0) {
							loading.nothing();
						} else {
							loading.hide();
						}
					}
		});
		aysnc.request();
	}

	@Override
	protected int getViewLayout() {
		return R.layout.store_category_fragment;
	}

	@Override
	protected void afterCreate(View root, Bundle savedInstanceState) {
		// exlist and loading must be set before InitData, because the request callbacks use both.
		exlist = (ExpandableListView)root.findViewById(R.id.exlv_list);
		loading=new Loading(root);
		InitData();
	}
}
