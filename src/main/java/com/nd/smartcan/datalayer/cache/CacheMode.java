package com.nd.smartcan.datalayer.cache;

/**
 * How a CacheProxy stores a response: as rows of a list, or as one detail record.
 */
public enum CacheMode {
	listCache,
	detailCache
}
