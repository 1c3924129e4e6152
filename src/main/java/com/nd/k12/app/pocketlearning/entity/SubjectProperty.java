/*
 * Groups one SubjectResp with its list of PropertyResp entries in a mutable holder. Both start
 * null until set. The setter stores the list reference as passed, so later changes to that list
 * show through getProperties.
 */
package com.nd.k12.app.pocketlearning.entity;

import com.nd.k12.app.pocketlearning.api.response.PropertyResp;
import com.nd.k12.app.pocketlearning.api.response.SubjectResp;

import java.util.List;

public class SubjectProperty {
	
	private SubjectResp subject;
	private List<PropertyResp> properties;
	public SubjectResp getSubject() {
		return subject;
	}
	public void setSubject(SubjectResp subject) {
		this.subject = subject;
	}
	public List<PropertyResp> getProperties() {
		return properties;
	}
	public void setProperties(List<PropertyResp> properties) {
		this.properties = properties;
	}

	
}
