package com.nd.k12.app.pocketlearning.sqlite.dao;

import com.nd.k12.app.pocketlearning.api.response.PropertyResp;

import java.sql.SQLException;
import java.util.List;

/**
 * Queries over properties: the ones linked to a subject, and the direct children of one property.
 */
public interface PropertyDao {

	/**
	 * 根据学科 id 查到学科下所有的属性的集合
	 * @param subjectId
	 * @return 属性集合
	 */
	public List<PropertyResp> queryForSubjectId (int subjectId) throws SQLException;

	/**
	 * 根据属性id 查到 其下所有子属性的集合
	 * @param propertyId
	 * @return 子属性集合
	 */
	public List<PropertyResp> queryForPropertyId(int propertyId) throws SQLException;



}
