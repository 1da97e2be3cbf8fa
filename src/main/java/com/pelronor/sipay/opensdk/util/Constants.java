/*
 * Shared string keys, result codes and mode flags used across the SDK; most are final, but
 * statusCode, sign and UNION_PAY_MODE are mutable statics that any code can change at run time.
 */
package com.pelronor.sipay.opensdk.util;

public class Constants {
	public static final String REQ_FLAG_KEY = "yhreqflag";
	public static final int REQUEST_FLAG = 65537;
	public static final String SI_CODE_KEY = "yhsicode";
	public static final String INDEX_FRAG_KEY = "indexFrag";
	public static final String VERSION = "1.0";
	public static final String ENCODING = "UTF-8";
	public static final String CODE_101 = "101";
	public static final String CODE_1041 = "1041";
	public static final String CODE_1042 = "1042";
	public static final String CODE_1043 = "1043";
	public static final String CODE_1044 = "1044";
	public static final int CODE_1041_INT = 1041;
	public static final int CODE_1042_INT = 1042;
	public static final int CODE_1043_INT = 1043;
	public static final int CODE_1044_INT = 1044;
	public static final int CODE_101_INT = 101;
	public static final String TYPE_01 = "01";
	public static final String TYPE_RST = "RST";

	public static final String KEY_CODE = "code";
	public static final String KEY_MESSAGE = "message";
	public static final String CODE_OK = "0";

	public static int statusCode = 201;

	/**
	 * Read at call time by SignedRequest and SignVerifier, so the value held when a request is
	 * signed or a response is verified is what enters the digest.
	 */
	public static String sign = "";
	
	public static String UNION_PAY_MODE = "00";

}
