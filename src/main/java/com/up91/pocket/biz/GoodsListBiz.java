/*
 * Holds a two-level goods-list cache named GoodsList, stored under the application's cache
 * directory and built once when the class loads; its entries are lists of PriceAndGold.
 */
package com.up91.pocket.biz;

import com.up91.common.android.cache.CacheBuilder;
import com.up91.common.android.cache.ICache;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.model.dto.PriceAndGold;

import java.util.List;

public class GoodsListBiz {
	private static final String CACHE_NAME = "GoodsList";
	private static final ICache<String, List<PriceAndGold>> sCache;

	static {
		String cachePath = MyApp.getApplication().getCacheDir().getPath();
		sCache = new CacheBuilder<String, List<PriceAndGold>>().setCacheName(CACHE_NAME).setDiskPath(cachePath).setType(CacheBuilder.CacheType.DEFAULT_L2).create();
	}

	@SuppressWarnings("unused")
	private static List<PriceAndGold> getCachedResourses() {
		// Reads the entry whose key is the cache name itself.
		return sCache.get(CACHE_NAME);
	}
}
