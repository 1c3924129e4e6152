/*
 * Checks whether the secure payment service is present and hands an order string to it. The reply
 * comes back later as a Handler message carrying the caller's what code.
 */
package com.up91.pocket.alix;

import android.content.Context;
import android.os.Handler;

import standin.PaymentStandIn;

/**
 * 安全支付服务的入口：检测服务是否可用，并把订单交给它。服务的回答以what发给handler，obj为结果串。
 */
public class MobileSecurePayHelper {

	private Context mContext;

	public MobileSecurePayHelper(Context context) {
		mContext = context;
	}

	/**
	 * 安全支付服务可用时为true
	 */
	public boolean detectMobile_sp() {
		return PaymentStandIn.isInstalled(mContext);
	}

	public void pay(String orderInfo, Handler handler, int what) {
		PaymentStandIn.pay(orderInfo, handler, what);
	}
}
