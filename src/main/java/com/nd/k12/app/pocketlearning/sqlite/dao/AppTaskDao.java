/*
 * Looks up one stored AppTask by task type and execution date, using the ORM query builder
 * inherited from PocketlearningDaoImpl.
 */
package com.nd.k12.app.pocketlearning.sqlite.dao;

import android.content.Context;

import com.nd.k12.app.pocketlearning.api.response.AppTask;
import com.nd.k12.app.pocketlearning.enums.AppTaskEnum;
import com.nd.k12.app.pocketlearning.sqlite.PocketlearningDaoImpl;

import java.sql.SQLException;

public class AppTaskDao extends PocketlearningDaoImpl<AppTask, Integer>{

	public AppTaskDao(Context context) throws SQLException {
		super(context, AppTask.class);
	}

    public AppTask getTask(Context context, AppTaskEnum taskEnum, String executeDate) {

        AppTask task = null;
        try {
            // Both columns must match and only the first row is taken; with no match queryForFirst
            // gives null, and a SQLException also leaves null after printing its trace.
            task = queryBuilder()
                    .where().eq("taskType", taskEnum.getType())
                    .and().eq("executeDate", executeDate)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return task;

    }

}
