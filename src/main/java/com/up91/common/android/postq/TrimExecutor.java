/*
 * A single check that answers true or false for an Itrim value.
 */
package com.up91.common.android.postq;

public interface TrimExecutor {
	public boolean test(Itrim t);
}
