/*
 * Takes an egg broadcast, adds one to the current user's egg count and opens EggDialogActivity
 * with the egg id and its content.
 */
package com.up91.pocket.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.up91.pocket.app.MyApp;
import com.up91.pocket.model.dto.User;
import com.up91.pocket.view.componet.EggDialogActivity;

/**
 * 查收奖学金彩蛋广播
 * 
 */
public class ScholarshipEggReceiver extends BroadcastReceiver {
	private User user;
	private Context context;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context=context;
		// 接受数据
		String eggId = intent.getStringExtra("eggId");
		String eggContent=intent.getStringExtra("EGG_CONTENT");
		// eggId arrives as a string; Integer.parseInt throws NumberFormatException when it is
		// missing or not a number.
		forwardToEggDialog(Integer.parseInt(eggId),eggContent);
	}

	/**
	 * Uses the context field set in onReceive, so it must run after it.
	 */
	public void forwardToEggDialog(int eggId,String text) {
		user = MyApp.getInstance().getUser_2();
		//用户状态中的彩蛋数目加1
		user.setEggCount(user.getEggCount()+1);
		Intent it = new Intent(context, EggDialogActivity.class);
		it.putExtra("usereggid", (long) eggId);
		it.putExtra("from", this.getClass().getSimpleName());
		it.putExtra("EGG_CONTENT", text);
		// Needed because a receiver's context is not an Activity.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
	}

}
