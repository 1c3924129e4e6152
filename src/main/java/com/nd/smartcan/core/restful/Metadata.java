package com.nd.smartcan.core.restful;

/**
 * Named metadata with a description, the base of MediaType and EnCodings.
 */
public class Metadata
{
	private String mName;
	private String mDescription;
	
	/**
	 * Neither value is checked; null is stored as given.
	 */
	public Metadata(String name, String description)
	{
		this.mName = name;
		this.mDescription = description;
	}
	
	public String getName()
	{
		return this.mName;
	}
}
