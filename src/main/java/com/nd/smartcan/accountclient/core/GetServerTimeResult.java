/*
 * Holds the server time parsed from a JSON response. The nested converter reads the top-level
 * object field by field, keeps only server_time and ignores everything else.
 */
package com.nd.smartcan.accountclient.core;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.nd.smartcan.core.restful.IJsonConverter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GetServerTimeResult {
	
	public Date serverTime;

	/**
	 * 获取服务器时间的Json转换类
	 *
	 */
	public static class GetServerTimeConverter implements IJsonConverter {
		
		@Override		
		public Object toObject(String json) {
			
			if(json == null || json.isEmpty())
				return null;
			
			JsonFactory factory = new JsonFactory();
			try {
				JsonParser jsonParser = factory.createJsonParser(json);
				// Any top level that is not an object, such as an array, yields null rather than
				// an exception.
				if(jsonParser.nextToken() != JsonToken.START_OBJECT){
					jsonParser.close();
					return null;
				}
				
				GetServerTimeResult rs = new GetServerTimeResult();
				while(jsonParser.nextToken() != JsonToken.END_OBJECT){
					
					String name = jsonParser.getCurrentName();
					// Moves to the field's value; a nested object or array is skipped below.
					jsonParser.nextToken();
					
					if(name.equals("server_time")){
						// The pattern requires milliseconds and an offset without a colon, such as
						// +0800. Text that does not match, including a JSON null read as "null",
						// throws ParseException, and the whole result becomes null.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
						rs.serverTime = sdf.parse(jsonParser.getText());
					}
					jsonParser.skipChildren();
				}
				jsonParser.close();
				return rs;
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Reached after any JSON, I/O or date failure, which is printed rather than rethrown.
			return null;
			
		}

		@Override
		public String toJson(Object obj) {
			return null;
		}		
		
	}
	
	
}
