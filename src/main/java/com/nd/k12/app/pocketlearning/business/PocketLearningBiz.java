/*
 * Reads subjects, their properties, and the version numbers of the subject, property and relation
 * tables from the shared SQLite helper. When a SQLException occurs, list queries fall back to an
 * empty list and version reads fall back to 0, so the exception never reaches callers.
 * queryAllSubjectAndProperties combines the two: it loads every subject, then queries the
 * properties for each subject id.
 */
package com.nd.k12.app.pocketlearning.business;

import android.content.Context;

import com.nd.k12.app.pocketlearning.api.response.PropertyResp;
import com.nd.k12.app.pocketlearning.api.response.SubjectResp;
import com.nd.k12.app.pocketlearning.entity.SubjectProperty;
import com.nd.k12.app.pocketlearning.sqlite.PocketLearningSqliteHelper;
import com.nd.k12.app.pocketlearning.sqlite.dao.PropertyDaoImpl;
import com.nd.k12.app.pocketlearning.sqlite.dao.SubjectDaoImpl;
import com.nd.k12.app.pocketlearning.sqlite.dao.SubjectPropertyRelationDaoImpl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PocketLearningBiz {

	public List<SubjectResp> queryAllSubject(Context context) {
		SubjectDaoImpl dao = PocketLearningSqliteHelper.getHelper(context)
                .getSubjectDao();
        List<SubjectResp> list = null;
        try {
            list = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            // Collections.emptyList is immutable, so callers cannot add to this fallback list.
            list = Collections.emptyList();
        }
		return list;
	}

	public List<PropertyResp> queryPropertyForSubjectId(Context context, int subjectId) {
		PropertyDaoImpl dao = PocketLearningSqliteHelper.getHelper(context)
                .getPropertyDao();
        List<PropertyResp> list = null;
		try {
			list = dao.queryForSubjectId(subjectId);
		} catch (SQLException e) {
			e.printStackTrace();
			list = Collections.emptyList();
		}
		return list;
	}

	/**
	 * Same fallback as queryPropertyForSubjectId, but filtered by property id through
	 * queryForPropertyId.
	 */
	public List<PropertyResp> queryPropertyForPropertyId(
			Context context, int propertyId) {
		PropertyDaoImpl dao = PocketLearningSqliteHelper.getHelper(context)
				.getPropertyDao();
		List<PropertyResp> list = null;
		try {
			list = dao.queryForPropertyId(propertyId);
		} catch (SQLException e) {
			e.printStackTrace();
			list = Collections.emptyList();
		}
		return list;
	}

	/**
	 * Runs one property query per subject, so three subjects cost four queries in all. A subject
	 * whose property query fails gets an empty property list and is still added.
	 */
	public List<SubjectProperty> queryAllSubjectAndProperties(Context mContext) {
		List<SubjectProperty> subjectProperties = new ArrayList<SubjectProperty>();
		List<SubjectResp> subjects = queryAllSubject(mContext);
		for (SubjectResp subjectResp : subjects) {
			SubjectProperty subjectProperty = new SubjectProperty();
			subjectProperty.setSubject(subjectResp);
			subjectProperty.setProperties(queryPropertyForSubjectId(mContext,subjectResp.getId()));
			subjectProperties.add(subjectProperty);
		}
		return subjectProperties;
	}

	/**
	 * Returns 0 when the read throws, and callers cannot tell that apart from a stored version of
	 * 0.
	 */
	public static int getSubjectVersion(Context context) {
		int version = 0;
		SubjectDaoImpl dao = PocketLearningSqliteHelper.getHelper(context)
				.getSubjectDao();
		try {
			version = dao.getVersion();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static int getPropertyVersion(Context context) {
		int version = 0;
		PropertyDaoImpl dao = PocketLearningSqliteHelper.getHelper(context)
				.getPropertyDao();
		try {
			version = dao.getVersion();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Same 0 fallback, read through the subject–property relation DAO.
	 */
	public static int getSubjectPropertyRelationVersion(Context context) {
		int version = 0;
		SubjectPropertyRelationDaoImpl dao = PocketLearningSqliteHelper
				.getHelper(context).getSubjectPropertyRelationDao();
		try {
			version = dao.getVersion();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return version;
	}
}
