/*
 * Holds fixed account-realm and base-URL strings, while getBaseUrl returns ConfigProperty's server
 * URL rather than BASE_URL.
 */
package com.nd.k12.app.pocketlearning.constant;

import com.nd.k12.app.common.util.ConfigProperty;

public class Constants {
public static final String MAF_ACCOUNT_USER_REALM="pocket";
public static final String BASE_URL = "http://learning-dev.example/";

public static String getBaseUrl(){
	return ConfigProperty.getServerUrl();
}
}
