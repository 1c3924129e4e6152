package com.nd.smartcan.datalayer.cache;

/**
 * Names one server API by namespace and name; the cache keys its tables and rows on this pair.
 */
public class Api {
	/**
	 * Public and mutable; the no-argument constructor leaves both fields null.
	 */
	public String ns;
	public String name;

	public Api() {
	}

	public Api(String ns, String name) {
		this.ns = ns;
		this.name = name;
	}
}
