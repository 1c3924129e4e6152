package com.up91.common.android.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.up91.pocket.util.ProxyNetType;

import org.apache.http.HttpHost;

/**
 * Keeps the last seen network state and, on a mobile network, its access point name, from which
 * getAPN gives the WAP proxy (if any).
 */
public class NetStateManager {

	public enum NetState {
		NONE, WIFI, MOBILE
	}

	/**
	 * Updated only by getCurNetState, so reading it directly may give an old state.
	 */
	public static NetState CUR_NETSTATE = NetState.NONE;

	private static String sApnName;

	public static NetState getCurNetState(Context context) {
		NetState state = NetState.NONE;
		String apn = null;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			// Any connected non-mobile type, such as Ethernet, is reported as WIFI.
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				state = NetState.MOBILE;
				// The access point name; it may be null, and then no proxy is used.
				apn = info.getExtraInfo();
			} else {
				state = NetState.WIFI;
			}
		}
		// Both are overwritten on every call, so leaving a mobile network clears the access point
		// name.
		sApnName = apn;
		CUR_NETSTATE = state;
		return state;
	}

	/**
	 * The proxy of the current access point, or null when it needs none.
	 */
	public static HttpHost getAPN() {
		// Uses the state from the last getCurNetState call; no check is made here.
		if (sApnName == null) {
			return null;
		}
		// The lookup is done with the lowercase name.
		ProxyNetType type = ProxyNetType.getNetTypeByNetName(sApnName.toLowerCase());
		if (type == ProxyNetType.NONE) {
			return null;
		}
		return new HttpHost(type.getIp(), type.getPort());
	}
}
