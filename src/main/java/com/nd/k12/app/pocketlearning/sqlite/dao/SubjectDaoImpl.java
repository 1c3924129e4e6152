/*
 * Binds the incremental base DAO to SubjectResp and narrows queryForAll so that only subjects in
 * normal status are returned.
 */
package com.nd.k12.app.pocketlearning.sqlite.dao;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.nd.k12.app.pocketlearning.api.response.SubjectResp;
import com.nd.k12.app.pocketlearning.enums.StatusData;
import com.nd.k12.app.pocketlearning.sqlite.IncrementalImleDao;

import java.sql.SQLException;
import java.util.List;

public class SubjectDaoImpl extends IncrementalImleDao<SubjectResp, Integer> {
	
	public SubjectDaoImpl(Context context) throws SQLException {
		super(context, SubjectResp.class);		
	}
	
	
	/**
	 * 得到全部的学科集合
	 * @return 学科集合
	 * @throws SQLException
	 */
	@Override
	public List<SubjectResp> queryForAll() throws SQLException {
		// Because this overrides queryForAll, every caller of the inherited method gets this
		// filtered list, not every row in the table.
		QueryBuilder<SubjectResp, Integer> builder = queryBuilder();
		builder.where().eq("status", StatusData.NORMAL.id);
		return builder.query();
	}

	
	
}
