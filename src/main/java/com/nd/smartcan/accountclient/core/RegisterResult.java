/*
 * Holds the id, user name and nickname returned by a registration call. The nested
 * LoginResultConverter streams the top-level JSON object, copies user_id, user_name and nick_name
 * into a new RegisterResult and ignores every other field. Missing fields keep their defaults:
 * userId is 0 and the names are null.
 */
package com.nd.smartcan.accountclient.core;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.nd.smartcan.core.restful.IJsonConverter;

import java.io.IOException;
import java.util.HashMap;

public class RegisterResult {
	
	public long userId;
	public String userName;
	public String nickName;
	
	/**
	 * 注册结果的Json转换类
	 * @see RegisterResult
	 */
	public static class LoginResultConverter implements IJsonConverter {
		
		@Override		
		public Object toObject(String json) {
			
			// Null or empty input returns null without creating a parser.
			if(json == null || json.isEmpty())
				return null;
			
			JsonFactory factory = new JsonFactory();
			try {
				JsonParser jsonParser = factory.createJsonParser(json);
				// A top level that is not an object, such as an array, gives null.
				if(jsonParser.nextToken() != JsonToken.START_OBJECT){
					jsonParser.close();
					return null;
				}
				
				RegisterResult rs = new RegisterResult();
				while(jsonParser.nextToken() != JsonToken.END_OBJECT){
					
					String name = jsonParser.getCurrentName();
					// Moves from the field name to its value. skipChildren below then passes over
					// any nested object or array, so the loop stays on field names.
					jsonParser.nextToken();
					
					if(name.equals("user_id")){
						// A non-numeric or out-of-range user_id makes the parser throw, and the
						// method returns null instead of a partial result.
						rs.userId = jsonParser.getLongValue();
					}
					else if(name.equals("user_name")){
						rs.userName = jsonParser.getText();
					}
					else if(name.equals("nick_name")){
						rs.nickName = jsonParser.getText();
					}
					jsonParser.skipChildren();
				}
				jsonParser.close();
				return rs;
			} catch (JsonParseException e) {
				e.printStackTrace();				
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached after a parse or I/O failure, which is printed rather than rethrown.
			return null;
			
		}
		
		private  HashMap<String, String> parseJsonMap(String json){
		    if(json == null || json.isEmpty())
                return null;		    
		    JsonFactory factory = new JsonFactory();
            try {
                JsonParser jsonParser = factory.createJsonParser(json);
                if(jsonParser.nextToken() != JsonToken.START_OBJECT){
                    jsonParser.close();
                    return null;
                }
                
                new RegisterResult();
                HashMap<String, String> map = new HashMap<String, String>();
                while(jsonParser.nextToken() != JsonToken.END_OBJECT){
                    
                    String name = jsonParser.getCurrentName();
                    jsonParser.nextToken();   
                    String val = jsonParser.getText();
                    map.put(name, val);
                }
                jsonParser.close();
                return map;
            } catch (JsonParseException e) {
                e.printStackTrace();                
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;		    
		}

		@Override
		public String toJson(Object obj) {
			return null;
		}
		
	}
}
