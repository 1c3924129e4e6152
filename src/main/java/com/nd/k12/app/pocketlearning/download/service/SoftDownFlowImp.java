/*
 * The download flow for one ResourceBean, extending AbstractFlowImp with app-specific messages. It
 * checks the shared DownloadMgr queue for a matching task and maps numeric tip codes to toast
 * messages. It can also show a system-level dialog saying the file already exists.
 */
package com.nd.k12.app.pocketlearning.download.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.nd.k12.app.pocketlearning.PocketLearningApp;
import com.up91.pocket.R;

public class SoftDownFlowImp extends AbstractFlowImp{
	
	public SoftDownFlowImp(Context ctx, ResourceBean bean) {
		super(ctx, bean);
	}
	
	
	
	/**
	 * 是否在下载队列中,在队列中时给出提示
	 */
	@Override
	public boolean isDownLoading()
	{
		boolean result = true;
		DownloadTask task;
		
		// A task matches on id, version and resource type together.
		task = DownloadMgr.findTask(mBean.id, mBean.version, mBean.res_type);
		boolean isDownLoad = task!=null?true:false;
		
		if (isDownLoad) {
			showTip(6);
		}		
		// True exactly when a matching task exists, and in that case the "in the queue" toast
		// (code 6) has already been shown.
		return (task==null?false:result);
	}
	
	/**
	 * 提示文件已存在
	 * @param name
	 */
	public void showFileHasDialog(Context ctx, String name)
	{
		String content = String.format(ctx.getResources().getString(R.string.download_tip_title_1), name);
		AlertDialog	dialog = new AlertDialog.Builder(ctx)
		.setIcon(R.drawable.logo)
		.setTitle(R.string.stop_status_manual)
		.setMessage(content)
		.setPositiveButton(R.string.download_open,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						PocketLearningApp.showToast("打开阅读,后面做");
						dialog.dismiss();
					}
				})
				
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).create();
		// 以系统提示窗口类型显示
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}
	
	@Override
	public void showTip(int state)
	{
		// Handles codes 1, 2, 4, 5, 6 and 7. Any other code shows nothing.
		switch(state)
		{
		case 1:
			PocketLearningApp.showToast(R.string.common_downloadtip);
			break;
		case 2:
			PocketLearningApp.showToast(R.string.common_fileIsExist);
			break;
		case 4:		//非wifi环境,给个tip
			PocketLearningApp.showToast(R.string.wifi_noStartTip1);
			break;
		case 7:
			PocketLearningApp.showToast(R.string.common_notEnoughSpace);
			break;
		case 5:
			PocketLearningApp.showToast(R.string.common_cardIsExist);
			break;
		case 6:
			PocketLearningApp.showToast(R.string.common_in_the_queue);
			break;
		}
	}	
	
	
}
