/*
 * Asks the server to sign a payment order, then passes the signed order to MobileSecurePayHelper.
 * onPreExecute shows a progress dialog. onLoad fetches the signature, and onUI either starts
 * payment or shows a toast. The payment result reaches the handler with what = 1.
 */
package com.up91.pocket.asyncTasks;

import android.os.Handler;

import com.up91.common.android.async.SimpleAsyncTask;
import com.up91.common.android.helper.ToastHelper;
import com.up91.pocket.R;
import com.up91.pocket.alix.MobileSecurePayHelper;
import com.up91.pocket.biz.AlixSignedBiz;
import com.up91.pocket.view.ChargedMoneySelectActivity;

import java.net.URLEncoder;

/**
 * 取得订单签名（params: subject, body, totalFee），再把签好的订单交给安全支付服务；
 * 支付结果以what=1发给handler。
 */
public class AlixGetAutographTask extends SimpleAsyncTask<Object, Object, AlixSignedBiz> {

	private ChargedMoneySelectActivity mActivity;
	private Handler mHandler;

	public AlixGetAutographTask(ChargedMoneySelectActivity activity, boolean shouldDismissLoading, Handler handler) {
		super(activity, false);
		mActivity = activity;
		mHandler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		//正在获取签名，显示Progress
		mActivity.showProgress(mActivity.getString(R.string.alix_getting_autograph));
	}

	@Override
	protected AlixSignedBiz onLoad(Object... params) throws Exception {
		// The parameters must be in the order subject, body, totalFee, with types String, String
		// and Double, or the casts throw.
		return AlixSignedBiz.loadFromRemote((String) params[0], (String) params[1], (Double) params[2]);
	}

	@Override
	protected void onUI(AlixSignedBiz signed) {
		mActivity.dismissProgressDialog();
		if (signed != null && signed.isSuccess()) {
			// The order string is the signed content followed by &sign="<URL-encoded
			// signature>"&sign_type="RSA", in that order.
			String orderInfo = signed.getContent() + "&sign=\"" + URLEncoder.encode(signed.getSign())
					+ "\"&sign_type=\"RSA\"";
			mActivity.showPaymentProgress();
			new MobileSecurePayHelper(mActivity).pay(orderInfo, mHandler, 1);
		} else {
			ToastHelper.toast(mActivity, R.string.alix_remote_call_failed);
		}
	}

	@Override
	protected void onHandleError(String errorMsg) {
		super.onHandleError(errorMsg);
		// Closes the signature progress dialog that onPreExecute opened, so it does not stay on
		// screen after an error.
		mActivity.dismissProgressDialog();
	}
}
