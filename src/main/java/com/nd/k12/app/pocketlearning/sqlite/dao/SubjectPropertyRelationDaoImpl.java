/*
 * Binds the incremental base DAO to SubjectPropertyRelateResp and adds no queries of its own, so
 * all reads and writes come from IncrementalImleDao.
 */
package com.nd.k12.app.pocketlearning.sqlite.dao;

import android.content.Context;

import com.nd.k12.app.pocketlearning.api.response.SubjectPropertyRelateResp;
import com.nd.k12.app.pocketlearning.sqlite.IncrementalImleDao;

import java.sql.SQLException;

public class SubjectPropertyRelationDaoImpl extends IncrementalImleDao<SubjectPropertyRelateResp, Integer> {
	
	public SubjectPropertyRelationDaoImpl(Context context) throws SQLException {
		super(context, SubjectPropertyRelateResp.class);		
	}
}
