/*
 * Checks the signature on a payment result string. checkSign takes the result={...} section,
 * splits it at &sign_type= into the signed text and the sign value, and verifies them with
 * SHA1-with-RSA against the configured public key. It returns one of the three RESULT_ constants.
 */
package com.up91.pocket.alix;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 对支付结果串验签。结果形如 resultStatus={9000};memo={...};result={签名内容&sign_type="RSA"&sign="..."}
 */
public class ResultChecker {
	/** 结果里没有可验的签名（如未支付时result为空） */
	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private String mContent;

	public ResultChecker(String content) {
		mContent = content;
	}

	/**
	 * Verifies the signed part of result with the Alipay public key from the settings; without
	 * that key no signature passes.
	 */
	public int checkSign() {
		// The last "}" is used as the end, so braces inside the result body stay in it. For
		// result={a=1&sign_type="RSA"&sign="xyz"} this gives a=1&sign_type="RSA"&sign="xyz".
		String result = value(mContent, "result={", "}", true);
		if (result == null || result.indexOf("&sign_type=") < 0) {
			return RESULT_INVALID_PARAM;
		}
		// Only the text before &sign_type= is signed, which is "a=1" in the example above.
		String signContent = result.substring(0, result.indexOf("&sign_type="));
		// Reads up to the next quote after &sign=", giving "xyz" in the example.
		String sign = value(result, "&sign=\"", "\"", false);
		String publicKey = PartnerConfigUtil.getAlipayPublicKey();
		if (sign == null || publicKey == null) {
			return RESULT_CHECK_SIGN_FAILED;
		}
		try {
			PublicKey pubKey = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initVerify(pubKey);
			signature.update(signContent.getBytes("UTF-8"));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT))
					? RESULT_CHECK_SIGN_SUCCEED : RESULT_CHECK_SIGN_FAILED;
		} catch (Exception e) {
			// A bad key, bad Base64 or a crypto error is reported as a failed check, not thrown.
			return RESULT_CHECK_SIGN_FAILED;
		}
	}

	/**
	 * The text between start and the next (or the last) end after it, or null.
	 */
	private static String value(String s, String start, String end, boolean lastEnd) {
		// Returns null when start is missing, or when the chosen end lies before the text after
		// start. With s = x="ab" and start x=" the value starts at index 3, the next quote is at
		// 5, and the result is "ab".
		int i = s.indexOf(start);
		if (i < 0) {
			return null;
		}
		int j = lastEnd ? s.lastIndexOf(end) : s.indexOf(end, i + start.length());
		if (j < i + start.length()) {
			return null;
		}
		return s.substring(i + start.length(), j);
	}
}
