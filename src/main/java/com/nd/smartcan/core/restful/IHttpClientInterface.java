package com.nd.smartcan.core.restful;

/**
 * A request that can be stored in the pending queue and sent later: its final URL, method and body.
 */
public interface IHttpClientInterface
{
	public String getFinalUrl();
	
	public String getMethodString();
	
	/**
	 * Takes the method as text, in the same form getMethodString returns it.
	 */
	public void setMethod(String aMethod);
	
	public String getPostFields();
	
	/**
	 * Sends the request; true when it succeeded.
	 */
	public boolean sendRequest();
	
	public boolean isError();
}
