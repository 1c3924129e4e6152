/*
 * Reads the Alipay merchant settings (partner, seller and the public key for checking signatures)
 * through ConfigProperty, treating a blank value as missing.
 */
package com.up91.pocket.alix;

import com.nd.k12.app.common.util.ConfigProperty;

/**
 * 支付宝商户配置（partner、seller、支付宝公钥），取自config.properties
 */
public class PartnerConfigUtil {

	private static final String KEY_PARTNER = "alix.partner";
	private static final String KEY_SELLER = "alix.seller";
	private static final String KEY_ALIPAY_PUBLIC = "alix.rsa.alipay.public";

	/**
	 * partner和seller都已配置时为true
	 */
	public static boolean checkInfo() {
		// Both partner and seller must be set, so a config with only one of them returns false.
		return isSet(ConfigProperty.get(KEY_PARTNER)) && isSet(ConfigProperty.get(KEY_SELLER));
	}

	/**
	 * 验签用的支付宝公钥（Base64的X.509），未配置为null
	 */
	static String getAlipayPublicKey() {
		String key = ConfigProperty.get(KEY_ALIPAY_PUBLIC);
		// Returning null for a blank key makes ResultChecker.checkSign report
		// RESULT_CHECK_SIGN_FAILED.
		return isSet(key) ? key : null;
	}

	private static boolean isSet(String value) {
		// Whitespace-only values count as unset: "  " trims to length 0.
		return value != null && value.trim().length() > 0;
	}
}
