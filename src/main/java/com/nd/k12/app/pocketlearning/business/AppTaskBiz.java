/*
 * Keeps one task record per task type per calendar day in local storage, keyed by today's date
 * string from getCurrentDate. createOrUpdateCurrentTask writes today's record and
 * hasCurrentTaskSucceed reads it back. Both print a SQLException and carry on instead of throwing
 * it.
 */
package com.nd.k12.app.pocketlearning.business;

import android.content.Context;

import com.nd.k12.app.pocketlearning.api.response.AppTask;
import com.nd.k12.app.pocketlearning.enums.AppTaskEnum;
import com.nd.k12.app.pocketlearning.sqlite.dao.AppTaskDao;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppTaskBiz {

	public static void createOrUpdateCurrentTask(Context mContext, boolean flag, AppTaskEnum appTaskEnum) {
		try {
			AppTask task = new AppTaskDao(mContext).getTask(mContext, appTaskEnum, getCurrentDate());
			// When today has no record yet, a new one is built with status 1 if flag is true, else
			// 0.
			if (task == null) {
				task = new AppTask();
				task.setExecuteDate(getCurrentDate());
				task.setTaskStatus(flag ? 1 : 0);
				task.setTaskType(appTaskEnum.getType());
			}
			new AppTaskDao(mContext).createOrUpdate(task);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static boolean hasCurrentTaskSucceed(Context mContext, AppTaskEnum appTaskEnum) {
		boolean flag = true;
		try {
			AppTask task = new AppTaskDao(mContext).getTask(mContext, appTaskEnum, getCurrentDate());
			// Success means a record exists for today and its status is 1. A missing record or a
			// failed read both give false.
			flag = task != null && task.getTaskStatus() == 1;
		} catch (SQLException e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * Formats the device clock in its default time zone, so the task day rolls over at local
	 * midnight. A new formatter is made on each call, so no formatter instance is shared.
	 */
	private static String getCurrentDate() {
		SimpleDateFormat simp = new SimpleDateFormat("yyyy-MM-dd");
		return simp.format(new Date());
	}
}
