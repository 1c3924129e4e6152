package com.nd.smartcan.core.restful;

/**
 * 请求结果异常<br>
 */
public class ResourceException extends RuntimeException
{
	/**
	 * Built with no message or cause; details are carried by the Status and the optional
	 * ExtraErrorInfo, which stays null until set.
	 */
	private static final long serialVersionUID = 1L;
	
	//请求状态
	private Status mStatus;
	//额外信息
	private ExtraErrorInfo mExtraErrorInfo;
	
	/**
	 * Instantiates a new resource exception.
	 *
	 * @param status the status
	 */
	public ResourceException(Status status)
	{
		super();
		this.mStatus = status;
	}
	
	/**
	 * 获取请求状态
	 * @return <Status>请求状态
	 */
	public Status getStatus()
	{
		return this.mStatus;
	}
	
	/**
	 * 获取错误码对象
	 * @return <ExtraErrorInfo>额外错误信息对象
	 */
	public ExtraErrorInfo getExtraErrorInfo()
	{
		return this.mExtraErrorInfo;
	}
	
	/**
	 * Sets the extra errorinfo.
	 *
	 * @param errorInfo the new extra errorinfo
	 */
	public void setExtraErrorInfo(ExtraErrorInfo errorInfo)
	{
		this.mExtraErrorInfo = errorInfo;
	}
}
