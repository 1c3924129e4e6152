/*
 * Converts a JSON array of user objects into an ArrayList of User, reading only user_id, user_name
 * and nick_name from each object. The parser is read token by token: the outer loop walks array
 * elements, and the inner loop walks one object's fields until END_OBJECT. The conversion from
 * object to JSON returns null.
 */
package com.nd.smartcan.accountclient.core;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.nd.smartcan.core.restful.IJsonConverter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 列表查询结果返回实体类
 */
public class UserResult {
	
	static public class UserResultConverter implements	IJsonConverter {

		@Override
		public String toJson(Object obj) {
			return null;
		}
		@Override
		public Object toObject(String json) {
			// Null or empty input, a non-array top level, or a parse error all yield null.
			if ((json != null) && !json.isEmpty()) {
				JsonFactory jsonFactory = new JsonFactory(); // 创建JsonFactory
				try {
					JsonParser jp = jsonFactory.createJsonParser(json);
					// 先判断第一个 Token 是否是 START_ARRAY
					if (jp.nextToken() != JsonToken.START_ARRAY) {
						jp.close();
						return null; // 不是数组则返回null
					}

					// 循环处理Array
					ArrayList<User> rtnList = new ArrayList<User>();
					// Array elements that are not objects, such as numbers or strings, are passed
					// over without adding a User.
					while (jp.nextToken() != JsonToken.END_ARRAY) {
						String fieldname = null;
						// 处理类开始符
						if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
							User user = new User();
							// 处理属性的循环
							while (jp.nextToken() != JsonToken.END_OBJECT) { // 遇到类结束符则退出
								fieldname = jp.getCurrentName();
								// Fields other than user_id, user_name and nick_name are skipped,
								// including any nested object or array value.
								jp.nextToken();// 到下一个Token，即属性值
								// 下面是解析固定属性-----------------------------
								if (fieldname.equals("user_id"))
									user.setUid(jp.getLongValue());
								else if (fieldname.equals("user_name"))
									user.setUserName(jp.getText());
								else if (fieldname.equals("nick_name"))
									user.setNickName(jp.getText());
								else
									jp.skipChildren();
								// ---------------------------------------------------------
							}
							rtnList.add(user);
						}
					}
					jp.close();// 记得要关闭
					return rtnList;
				} catch (JsonParseException e) {
					// Parse and IO errors are only logged; control falls through to the null
					// return.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	};
}
