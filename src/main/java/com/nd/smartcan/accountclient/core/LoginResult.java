/*
 * Carries the token data returned by a login call. The nested converter streams the top-level JSON
 * object, copies the recognized fields into a new LoginResult and ignores unknown ones. Fields
 * absent from the JSON keep their defaults, uid 0 and the others null, and any parse failure makes
 * toObject return null instead of a partial result.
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

public class LoginResult {
	
	/**
	 * Not set by the converter, so it stays null on every parsed result.
	 */
	public AccountException exception;
	public long uid;
	public String accessToken;
	public Date expireAt;
	public String refreshToken;
	public String macKey;
	public String macAlgorithm;
	public Date serverTime;
	
	/**
	 * 登录结果的Json转换类
	 * @see LoginResult
	 */
	public static class LoginResultConverter implements IJsonConverter {
		
		@Override		
		public Object toObject(String json) {
			
			if(json == null || json.isEmpty())
				return null;
			
			JsonFactory factory = new JsonFactory();
			try {
				JsonParser jsonParser = factory.createJsonParser(json);
				if(jsonParser.nextToken() != JsonToken.START_OBJECT){
					jsonParser.close();
					return null;
				}
				
				LoginResult rs = new LoginResult();
				// Each value is skipped before the next step, so every token the loop sees is
				// either a field name or the closing brace.
				while(jsonParser.nextToken() != JsonToken.END_OBJECT){
					
					String name = jsonParser.getCurrentName();
					// Moves from the field name to its value; a nested value is skipped below.
					jsonParser.nextToken();
					
					if(name.equals("user_id")){
						// Reads the value as a number; a non-numeric or out-of-range value makes
						// the parser throw, and the whole conversion returns null.
						rs.uid = jsonParser.getLongValue();
					}
					else if(name.equals("access_token")){
						rs.accessToken = jsonParser.getText();
					}
					else if(name.equals("expires_at")){
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
						// expires_at and server_time use the same pattern, with milliseconds and
						// an offset such as +0800. Text that does not match throws ParseException
						// and discards the whole result.
						rs.expireAt = sdf.parse(jsonParser.getText());
					}
					else if(name.equals("refresh_token")){
						rs.refreshToken = jsonParser.getText();
					}
					else if(name.equals("mac_key")){
						rs.macKey = jsonParser.getText();
					}
					else if(name.equals("mac_algorithm")){
						rs.macAlgorithm = jsonParser.getText();
					}
					else if(name.equals("server_time")){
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
			return null;
			
		}

		@Override
		public String toJson(Object obj) {
			return null;
		}
		
	}
}
