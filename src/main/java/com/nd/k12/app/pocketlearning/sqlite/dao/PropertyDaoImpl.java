/*
 * Reads property rows for subjects and for parent properties. The subject lookup uses raw SQL with
 * a subquery on the subject-property relation table, and the child lookup uses the ORM query
 * builder on parent_id. Both keep only rows whose status equals StatusData.NORMAL's id.
 */
package com.nd.k12.app.pocketlearning.sqlite.dao;

import android.content.Context;
import android.database.Cursor;

import com.j256.ormlite.stmt.QueryBuilder;
import com.nd.k12.app.pocketlearning.api.response.PropertyResp;
import com.nd.k12.app.pocketlearning.enums.StatusData;
import com.nd.k12.app.pocketlearning.sqlite.IncrementalImleDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PropertyDaoImpl extends IncrementalImleDao<PropertyResp, Integer> implements PropertyDao {

	public PropertyDaoImpl(Context context) throws SQLException {
		super(context, PropertyResp.class);
	}

	@Override
	public List<PropertyResp> queryForSubjectId (int subjectId) throws SQLException {

		List<PropertyResp> list = new ArrayList<PropertyResp>();

		// The subquery collects the property ids linked to the subject, and the outer query drops
		// rows that are not in normal status; subjectId 7 binds "7" to the first placeholder.
		String sql = "select * from sdp_property where id in ( select property_id from sdp_subject_property_relation where subject_id = ?) and status = ?" ;

		// rawQuery takes only string arguments, so both ints are joined to an empty string.
		Cursor cursor = db.rawQuery(sql, new String[]{"" + subjectId, "" + StatusData.NORMAL.id});

		if (cursor == null) {
			return list;
		}

		while (cursor.moveToNext()) {
			PropertyResp data = new PropertyResp();

			// Only id, parent_id and name are copied, so other fields of each returned object stay
			// unset.
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			int parentId = cursor.getInt(cursor.getColumnIndex("parent_id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));

			data.setId(id);
			data.setParent_id(parentId);
			data.setName(name);

			list.add(data);

		}
		cursor.close();
		return list;
	}

	@Override
	public List<PropertyResp> queryForPropertyId (int propertyId) throws SQLException {

		QueryBuilder<PropertyResp, Integer> builder = queryBuilder();
		// Children are rows whose parent_id equals the given id, so an id with no children gives
		// an empty list.
		builder.where().eq("status", StatusData.NORMAL.id).and().eq("parent_id", propertyId);
		return builder.query();

	}
}
