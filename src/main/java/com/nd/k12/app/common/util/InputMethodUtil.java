package com.nd.k12.app.common.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public class InputMethodUtil {

	/**
	 * Hides the soft keyboard on the activity and keeps it hidden when its window gets focus.
	 */
	public static void createHideInputMethod(Activity activity) {
		// The mode keeps the keyboard hidden when the window later gets focus.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		View focus = activity.getCurrentFocus();
		// Hiding now needs a focused view's window token; without focus only the mode applies.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
