/*
 * Package-private source of DevInfo for internal and external storage.
 */
package com.up91.common.android.sdcard;

interface IDev {
	DevInfo getInternalInfo();
	DevInfo getExternalInfo();
}
