package com.nd.smartcan.core.restful;

/**
 * A request header (name and value) for ClientResource.setCustomRequestHead.
 */
public class NameValuePair
{
	private String mName;
	private String mValue;
	
	/**
	 * Name and value are kept as given; null is not rejected here.
	 */
	public NameValuePair(String name, String value)
	{
		this.mName = name;
		this.mValue = value;
	}
	
	public String getName()
	{
		return this.mName;
	}
	
	public String getValue()
	{
		return this.mValue;
	}
}
