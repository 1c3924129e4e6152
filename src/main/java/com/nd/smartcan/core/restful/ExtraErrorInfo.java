package com.nd.smartcan.core.restful;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * 错误扩展信息<br>
 */
public class ExtraErrorInfo
{
	private String mCode = "";
	private String mMessage = "";
	private String mID = "";
	private String mHost = "";
	private String mServerTime = "";
	
	/**
	 * Returns null for null or empty input, for anything that isn't a JSON object, on parse
	 * errors, and when no non-empty "code" field is present.
	 */
	public static ExtraErrorInfo toObject(String json)
	{
		ExtraErrorInfo resultData = null;
		if (json != null && !json.isEmpty())
		{
			JsonFactory factory = new JsonFactory();
            try
            {
				JsonParser jp = factory.createJsonParser(json);
	    		JsonToken current = jp.nextToken();
	    		if (current != JsonToken.START_OBJECT) 
			    {
	    			jp.close();
			        return null;
			    }
	    		resultData = new ExtraErrorInfo();
	    		while (jp.nextToken() != JsonToken.END_OBJECT) 
			    {
	    			String fieldName = jp.getCurrentName();
		            // Advances to the value; a nested object or array value is skipped whole.
		            current = jp.nextToken();
		            jp.skipChildren();
		            if (fieldName.equals("code"))
		            {
		            	resultData.setCode(jp.getText());
		            	continue;
		            }
		            if (fieldName.equals("message"))
		            {
		            	resultData.setMessage(jp.getText());
		            	continue;
		            }
		            if (fieldName.equals("request_id"))
		            {
		            	resultData.setID(jp.getText());
		            	continue;
		            }
		            if (fieldName.equals("host_id"))
		            {
		            	resultData.setHost(jp.getText());
		            	continue;
		            }
		            if (fieldName.equals("server_time"))
		            {
		            	resultData.setServerTime(jp.getText());
		            	continue;
		            }
			    }
	    		jp.close();
	    		// An error object with no usable code is treated as no error info at all.
	    		if (resultData.getCode().isEmpty())
	    		{
	    			resultData = null;
	    		}
			}
            catch (JsonParseException e)
            {
				e.printStackTrace();
				resultData = null;
			}
            catch (IOException e)
            {
				e.printStackTrace();
				resultData = null;
			}
		}
		return resultData;
	}
	
	/**
	 * Sets the id.
	 *
	 * @param id the new ID
	 */
	private void setID(String id)
	{
		this.mID = id;
	}
	
	/**
	 * Gets the id.
	 *
	 * @return <String> ID
	 */
	public String getID()
	{
		return this.mID;
	}
	
	/**
	 * Sets the code.
	 *
	 * @param code the new code
	 */
	private void setCode(String code)
	{
		this.mCode = code;
	}
	
	/**
	 * Gets the code.
	 *
	 * @return <String> code
	 */
	public String getCode()
	{
		return this.mCode;
	}
	
	/**
	 * Sets the message.
	 *
	 * @param message the new message
	 */
	private void setMessage(String message)
	{
		this.mMessage = message;
	}
	
	/**
	 * Gets the message.
	 *
	 * @return <String> message
	 */
	public String getMessage()
	{
		return this.mMessage;
	}
	
	/**
	 * Sets the host.
	 *
	 * @param host the new host
	 */
	private void setHost(String host)
	{
		this.mHost = host;
	}
	
	public String getHost()
	{
		return this.mHost;
	}
	
	/**
	 * Sets the servertime.
	 *
	 * @param servertime the new servertime
	 */
	private void setServerTime(String servertime)
	{
		this.mServerTime = servertime;
	}
	
	/**
	 * Gets the servertime.
	 *
	 * @return <String> servertime
	 */
	public String getServerTime()
	{
		return this.mServerTime;
	}
}
