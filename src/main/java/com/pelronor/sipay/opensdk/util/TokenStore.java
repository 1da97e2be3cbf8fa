/*
 * Persists one token in private SharedPreferences, AES-encrypted through CryptoUtils under a key
 * derived from AppInfoUtils.getDeviceKey. saveToken and getToken must derive the same key, or a
 * stored token no longer decrypts.
 */
package com.pelronor.sipay.opensdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class TokenStore {

	private static String PREFS_NAME = "cdsi.properties";
	private static String cachedToken = null;
	private static String cachedKey = null;

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns "" when nothing is stored, and null when decryption fails, because CryptoUtils
	 * returns null on failure.
	 */
	public static String getToken(Context context) {
		cachedToken = getPrefs(context).getString("sitoken", "");
		if (!TextUtils.isEmpty(cachedToken)) {
			cachedToken = decryptToken(context, cachedToken);
		}
		return cachedToken;
	}

	/**
	 * An empty or null token is stored as given, without encryption. commit writes synchronously
	 * and reports success; cachedToken keeps the encrypted text here.
	 */
	public static boolean saveToken(String token, Context context) {
		SharedPreferences pref = getPrefs(context);

		SharedPreferences.Editor ed = pref.edit();
		if (!TextUtils.isEmpty(token)) {
			token = encryptToken(context, token);
		}
		cachedToken = token;
		ed.putString("sitoken", token);
		return ed.commit();
	}

	private static String encryptToken(Context context, String token) {
		return CryptoUtils.encrypt(getCipherKey(context), token);
	}

	private static String decryptToken(Context context, String token) {
		return CryptoUtils.decrypt(getCipherKey(context), token);
	}

	// 取设备信息的MD5前16位作为AES密钥，并缓存
	private static String getCipherKey(Context context) {
		if (!TextUtils.isEmpty(cachedKey)) {
			return cachedKey;
		}
		// The 32-character hex digest is cut to its first 16 characters, the 16 bytes CryptoUtils
		// needs for both key and IV.
		cachedKey = Md5Utils.md5(AppInfoUtils.getDeviceKey(context), Constants.ENCODING).substring(0, 16);
		return cachedKey;
	}
}
