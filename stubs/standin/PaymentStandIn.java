package standin;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the billing service behind com.up91.pocket.alix: the Alipay secure-payment app
 * (MobileSecurePayer) that takes a signed order and answers with
 * resultStatus={code};memo={...};result={...}. It charges nothing: every order is answered unpaid
 * (6001, cancelled) unless a test's own call set it to paid.
 */
public class PaymentStandIn {

	private static volatile boolean sPaid = false;

	/** For tests only. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public static boolean isInstalled(Context context) {
		return true;
	}

	/**
	 * Answers on another thread, as the service does, with msg.what = what and msg.obj = the
	 * result string.
	 */
	public static void pay(final String orderInfo, final Handler handler, final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = sPaid
						? "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}"
						: "resultStatus={6001};memo={操作已经取消。};result={}";
				handler.sendMessage(handler.obtainMessage(what, result));
			}
		}).start();
	}
}
