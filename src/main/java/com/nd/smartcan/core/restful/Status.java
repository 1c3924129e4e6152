/*
 * Wraps an HTTP status code with a description and predefined constants for common codes. Its
 * error and success checks defer to Restlet's code ranges, and equality compares codes only.
 */
package com.nd.smartcan.core.restful;

/**
 * 请求状态<br>
 */
public class Status
{
	//请求状态码
	private int mCode;
	//请求状态描述
	private String mDescription = "";
	
	/*********************常用状态定义******************/
	public static final Status SUCCESS_OK = new Status(200);

	public static final Status SUCCESS_ACCEPTED = new Status(202);

	public static final Status SUCCESS_CREATED = new Status(201);

	public static final Status SUCCESS_NO_CONTENT = new Status(204);
	
	public static final Status CLIENT_ERROR_UNAUTHORIZED = new Status(401);
	
	public static final Status CLIENT_ERROR_UNPROCESSABLE_ENTITY = new Status(422);
	/***************************************************/
	
	/**
	 * Instantiates a new status.
	 *
	 * @param code the code
	 */
	public Status(int code)
	{
		this.mCode = code;
	}
	
	//////////////////////////////////////////////////////////////
	////////////////////////属性访问区//////////////////////////////
	//////////////////////////////////////////////////////////////
	
	/**
	 * 获取状态码
	 * @return <int>状态码
	 */
	public int getCode()
	{
		return this.mCode;
	}
	
	/**
	 * 设置状态描述
	 * @param description 状态描述
	 */
	public void setDescription(String description)
	{
		// The constants are single shared instances, so setting a description on SUCCESS_OK
		// changes it for every holder.
		this.mDescription = description;
	}
	
	/**
	 * 获取状态描述
	 * @return <String>状态描述
	 */
	public String getDescription()
	{
		return this.mDescription;
	}
	
	/**
	 * 返回状态是否错误
	 * @return <boolean>状态是否错误
	 */
	public boolean isError()
	{
		// Decided from the code alone through Restlet, so 404 counts as an error while 200 does
		// not.
		return org.restlet.data.Status.isError(this.mCode);
	}
	
	/**
	 * 返回状态是否成功
	 * @return <boolean>状态是否成功
	 */
	public boolean isSuccess()
	{
		return org.restlet.data.Status.isSuccess(this.mCode);
	}
	
	@Override
	public boolean equals(Object obj)
	{
		// The description is ignored, so new Status(200) with any description equals SUCCESS_OK.
		return (obj instanceof Status) && ((Status)obj).getCode() == this.mCode;
	}
}
