/*
 * Dialog subclass that adds nothing beyond the base constructor taking a context.
 */
package com.up91.pocket.view.componet;

import android.app.Dialog;
import android.content.Context;

/**
 * 类说明 自定义对话框
 *
 */
public class NdDialog extends Dialog {

	public NdDialog(Context context) {
		super(context);
	}
}
