package com.nd.smartcan.core.restful;

/**
 * Converts between a response/request body text and an object; ClientResource hands it the body
 * text of a reply.
 */
public interface IJsonConverter
{
	public Object toObject(String json);
	
	public String toJson(Object obj);
}
