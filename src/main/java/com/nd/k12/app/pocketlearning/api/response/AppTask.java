/*
 * Maps one row of the AppTask table through ORMLite, whose annotations name the columns; the
 * database generates the id on insert, so new rows set only type, day and status.
 */
package com.nd.k12.app.pocketlearning.api.response;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One award task of one day (AppTaskBiz, AppTaskDao): type, day yyyy-MM-dd and status (1 done).
 */
@DatabaseTable(tableName = "AppTask")
public class AppTask implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This field has no setter; ORMLite fills it in after it creates the row.
	 */
	@DatabaseField(columnName = "id", generatedId = true)
	private int id;

	@DatabaseField(columnName = "taskType")
	private int taskType;

	@DatabaseField(columnName = "executeDate")
	private String executeDate;

	@DatabaseField(columnName = "taskStatus")
	private int taskStatus;

	public int getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public void setExecuteDate(String executeDate) {
		this.executeDate = executeDate;
	}
}
