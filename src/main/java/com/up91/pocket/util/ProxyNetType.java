/*
 * Maps a mobile access point name to the proxy host and port to use, with NONE meaning no proxy.
 */
package com.up91.pocket.util;

/**
 * 代理网络类型
 */
public enum ProxyNetType {
	NONE                   ("",         "",               0),
	CMWAP                   ("cmwap",  "10.0.0.172",     80),
	UNIWAP                  ("uniwap", "10.0.0.172",     80),
	UNI3GWAP                 ("3gwap",  "10.0.0.172",     80);

	private final String type;
	private final String ip;
	private final int port;
	
	private ProxyNetType(String type, String ip, int port) {
		this.type = type;
		this.ip = ip;
		this.port = port;
	}

	public String getType() {
		return type;
	}
	
	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	/**
	 * @param innetName
	 * @return
	 * 获取网络类型（wap节省网络流量）
	 */
	public static ProxyNetType getNetTypeByNetName(String innetName) {
		for (ProxyNetType netTypeEnum : ProxyNetType.values()) {
			
			// Matching is exact and case-sensitive, so FlowUtil lowercases the name first; unknown
			// names fall back to NONE.
			if (netTypeEnum.getType().equals(innetName)) {
			
				return netTypeEnum;
			}
		}
		return NONE;
	}
	
}
