/*
 * Enumerates the kinds of SMS operation, each paired with its numeric id, 0 to 2, in declaration
 * order.
 */
package com.nd.smartcan.accountclient.core;

/**
 * 系统推送短信的分类
 *
 */
public enum SMSOpType {
			/**
			 * 注册
			 */
			REGISTER(0),
			/**
			 * 重置密码
			 */
			RESETPWD(1),
			/**
			 * 更新手机号
			 */
			UPDATEMOBILE(2);
			
			public int id;
			private SMSOpType(int id){
				this.id = id;
			}
			
}
