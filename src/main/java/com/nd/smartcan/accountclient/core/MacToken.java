/*
 * Serializable holder for MAC token credentials: the access and refresh tokens, the MAC key and
 * algorithm, the expiry time and a current time.
 */
package com.nd.smartcan.accountclient.core;

import java.io.Serializable;
import java.util.Date;

public class MacToken implements Serializable {

	/**AccessToken*/
	public String accessToken;
	/**过期时间*/
	public Date expireAt;
	/**refreshToken*/
	public String refreshToken;
	/**macKey*/
	public String macKey;
	/**macAlgorithm*/
	public String macAlgorithm;
	/**currentTime*/
	public Date currentTime;
	
}
