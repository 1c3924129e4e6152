// Stand-in for the analytics service's SDK (com.umeng.analytics.MobclickAgent), which no registry here
// serves and no server here takes: the calls the project makes, recorded nowhere.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
	private MobclickAgent() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}
}
