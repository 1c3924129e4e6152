/*
 * Describes a downloadable book by passing id, name, version, icon and download URL to
 * ResourceBean, with a fixed 1 as the last argument. It adds a subject string.
 */
package com.nd.k12.app.pocketlearning.entity;

import com.nd.k12.app.pocketlearning.download.service.ResourceBean;

public class BookResourceBean extends ResourceBean {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	
	
	public String subject;
	
	public BookResourceBean(String id, String name, String version, String icon_url, String downloadUrl, String subject) {
		super(id, name,  version, icon_url, downloadUrl, 1);
		
		this.subject = subject;
	}

}
