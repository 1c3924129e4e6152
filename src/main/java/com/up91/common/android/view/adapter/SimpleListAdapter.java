/*
 * Base adapter over a list held by reference: count, item and id come from the list, and
 * subclasses draw each row in getView.
 */
package com.up91.common.android.view.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a plain list; subclasses only supply getView.
 */
public abstract class SimpleListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mList;

	public SimpleListAdapter(Context context, List<T> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow positions, so an item's id changes when items before it are added or removed.
		return position;
	}
}
