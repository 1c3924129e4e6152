package com.up91.common.android.connect;

/**
 * 网络状态监听接口
 */
public interface OnNetStateChangedListener {
	/**
	 * 当网络状态发生变化的时候通知该接口
	 * 
	 * @param netState
	 */
	void onNetStateChange(NetStateManager.NetState netState);
}
