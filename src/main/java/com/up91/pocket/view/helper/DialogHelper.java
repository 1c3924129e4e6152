/*
 * Builds system alert dialogs: a one-button message box that is shown at once, and a
 * network-settings prompt that is returned for the caller to show. alert is an instance method,
 * while createInternetSettingDialog is static.
 */
package com.up91.pocket.view.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public class DialogHelper {

	public void alert(Context context, String message) {
		alert(context, "提示", message);
	}
	
	public void alert(Context context, String title, String message) {
		// Null or empty text is swapped for a single space, so the builder never gets null or
		// empty strings.
		if (null == title || title.length() == 0) {
			title = " ";
		}
		if (null == message || message.length() == 0) {
			message = " ";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		// A null listener means the button only dismisses the dialog.
		builder.setPositiveButton("确定", null);
		builder.create().show();
	}
	
	public static Dialog createInternetSettingDialog(Context c)
	{
		final Context context = c;
		Dialog InternetSettingDlg = 
	    	new AlertDialog.Builder(c)
	        .setTitle("请设置")
	        .setMessage("无法连上网络，请点击“设置按钮进行网络设置。”")
	        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
				
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Opens the system wireless settings screen through the captured context.
					Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		        	context.startActivity(i);
					
				}
			}).create();
		return InternetSettingDlg;
	}
	
	
	
}
