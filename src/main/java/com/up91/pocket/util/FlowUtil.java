package com.up91.pocket.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 根据当前移动网络接入点设置代理网络类型
 */
public class FlowUtil {

	/*流量节省枚举*/
	public static ProxyNetType CURRENT_NET_TYPE = ProxyNetType.NONE;

	/**
	 * @param context
	 * 设置网络类型状态
	 */
	public static void setCurrNetType(Context context) {
		// Only the mobile network is inspected; on any other connection the type is reset to
		// NONE.
		ConnectivityManager cMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cMgr.getActiveNetworkInfo();
		String innetName = null;
		if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
			innetName = info.getExtraInfo();
		}
		// A blank or missing access point name resets CURRENT_NET_TYPE to NONE.
		if (!StringUtil.isBlank(innetName)) {
			// Lower-cased so names like "CMWAP" match the lower-case enum types.
			ProxyNetType netType = ProxyNetType.getNetTypeByNetName(innetName.toLowerCase());
			CURRENT_NET_TYPE = netType;
		} else {
			CURRENT_NET_TYPE = ProxyNetType.NONE;
		}
	}

}
