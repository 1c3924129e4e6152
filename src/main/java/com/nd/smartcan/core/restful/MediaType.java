/*
 * Names media types as Metadata, predefining plain JSON and the application/dev.nd+json type.
 * Equality compares names ignoring case, so "Application/JSON" equals APPLICATION_JSON.
 */
package com.nd.smartcan.core.restful;

/**
 * MediaType <br>
 */
public class MediaType extends Metadata
{
	public static final MediaType APPLICATION_JSON = new MediaType("application/json", "JavaScript Object Notation document");
	
	public static final MediaType APPLICATION_ND_JSON = new MediaType("application/dev.nd+json", "ND JavaScript Object Notation document");
	
	public MediaType(String name, String description)
	{
		super(name,description);
	}
	
	@Override
	public boolean equals(Object object)
	{
		return (object instanceof MediaType) && super.getName().equalsIgnoreCase(((MediaType)object).getName());
	}
}
