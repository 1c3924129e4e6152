/*
 * Adapts a ClientResource to IHttpClientInterface. A caller sets the method string and the request
 * body, then sendRequest calls the matching ClientResource verb, keeps the returned text and
 * records whether it failed. getPostFields renders the stored body as text for callers that need
 * it.
 */
package com.nd.smartcan.core.restful;

import java.io.IOException;

import org.restlet.representation.Representation;

/**
 * HttpClient接口实现<br>
 */
public class HttpClientInterfaceImpl extends ClientResource implements IHttpClientInterface{

	private String mMethod = "GET";
	private String mResponseEntiy = "";
	private Object mRequestEntity;
	private boolean mHasError = false;
	
	public HttpClientInterfaceImpl(String ref)
	{
		super(ref);
	}
	
	@Override
	public String getFinalUrl() {
		return super.getURI();
	}

	@Override
	public String getMethodString() {
		return this.mMethod;
	}

	@Override
	public void setMethod(String aMethod) {
		this.mMethod = aMethod;
	}

	@Override
	public String getPostFields() {
		String rtString = "";
		// A null body gives an empty string, and a String body is returned unchanged. Any other
		// object is converted through toRepresentation, and a failed read leaves the result empty.
		if (this.mRequestEntity == null)
		{
			
		}
		else if (this.mRequestEntity instanceof String)
		{
			rtString = (String)this.mRequestEntity;
		}
		else
		{
			Representation rp = this.toRepresentation(this.mRequestEntity);
			if (rp == null)
			{

			}
			else
			{
				try {
					rtString = rp.getText();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return rtString;
	}

	public void setPostFields(Object aPostField) {
		this.mRequestEntity = aPostField;
	}

	@Override
	public boolean sendRequest() {
		// Reset first so that a failure from an earlier call does not carry over into this call's
		// result.
		mHasError = false;
		boolean rtBoolean = false;
		try {
		
			// Names are matched case-sensitively, so "get" or an unknown verb takes the error
			// branch and sends nothing.
			if ("GET".equals(mMethod))
			{
				mResponseEntiy = get();
			}
			else if ("POST".equals(mMethod))
			{
				mResponseEntiy = post(mRequestEntity);
			}
			else if ("PUT".equals(mMethod))
			{
				mResponseEntiy = put(mRequestEntity);
			}
			else if ("DELETE".equals(mMethod))
			{
				mResponseEntiy = delete();
			}
			else if ("PATCH".equals(mMethod))
			{
				mResponseEntiy = patch(mRequestEntity);
			}
			else
			{
				mHasError = true;
			}
		} catch (ResourceException e) {
			// The exception is swallowed here, and callers learn of the failure only through the
			// return value or isError.
			mHasError = true;
		}
		rtBoolean = !mHasError;
		return rtBoolean;
	}

	@Override
	public boolean isError() {
		return mHasError;
	}
}
