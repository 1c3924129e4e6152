/*
 * Holds a fixed name and value, set once in the constructor and only read after that.
 */
package com.up91.common.android.connect;

/**
 * One name/value request parameter.
 */
public class ParamsPair<N, V> {

	private final N mName;
	private final V mValue;

	public ParamsPair(N name, V value) {
		mName = name;
		mValue = value;
	}

	public N getName() {
		return mName;
	}

	public V getValue() {
		return mValue;
	}
}
