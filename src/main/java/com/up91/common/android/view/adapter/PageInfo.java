/*
 * Carries a page index and page size and writes both as ints into a Params object under whatever
 * key names the caller passes to attach.
 */
package com.up91.common.android.view.adapter;

import com.up91.common.android.connect.Params;

public class PageInfo {
	private int mPageIndex;
	private int mPageSize;

	public PageInfo(int pageIndex, int pageSize) {
		mPageIndex = pageIndex;
		mPageSize = pageSize;
	}

	public void attach(Params params, String pageIndexKey, String pageSizeKey) {
		params.put(pageIndexKey, mPageIndex);
		params.put(pageSizeKey, mPageSize);
	}

}
