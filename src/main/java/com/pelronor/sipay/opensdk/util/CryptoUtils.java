/*
 * AES in CBC mode with PKCS5 padding over Strings, with the ciphertext carried as Base64 without
 * line breaks. The same key bytes serve as both AES key and IV, and an AES IV must be 16 bytes, so
 * only a key string whose bytes number exactly 16 works. encrypt and decrypt are inverses only
 * under the same key string and the same platform default charset, which getBytes and new String
 * use. Failures inside the try are printed and turned into a null result.
 */
package com.pelronor.sipay.opensdk.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private static final String ALGORITHM = "AES";

	/**
	 * 加密
	 * 
	 * @param key
	 *            key为加密秘钥，同时用作向量
	 * @param content
	 *            明文
	 * @return Base64编码的密文，失败时为null
	 */
	public static String encrypt(String key, String content) {
		// AES是加密方式 CBC是工作模式 PKCS5Padding是填充模式
		String encryptedString = null;
		SecretKeySpec sky = null;
		try {
			sky = new SecretKeySpec(key.getBytes(), ALGORITHM);

			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			byte[] byteContent = content.getBytes();
			// 设置为加密模式
			cipher.init(Cipher.ENCRYPT_MODE, sky, new IvParameterSpec(key.getBytes()));// 设置向量
			// 执行加密
			byte[] result = cipher.doFinal(byteContent);
			// 通过Base64转码返回
			encryptedString = Base64.encodeToString(result, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptedString;
	}

	/**
	 * 解密
	 * 
	 * @param key
	 *            key为解密秘钥，同时用作向量
	 * @param content
	 *            Base64编码的密文
	 * @return 明文，失败时为null
	 */
	public static String decrypt(String key, String content) {
		// Unlike in encrypt, this line sits outside the try, so a null key throws to the caller
		// instead of returning null.
		SecretKeySpec sky = new SecretKeySpec(key.getBytes(), ALGORITHM);
		String decryptedString = null;
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// 设置为解密模式
			cipher.init(Cipher.DECRYPT_MODE, sky, new IvParameterSpec(key.getBytes()));// 设置向量
			// Malformed Base64 or a wrong key, which usually surfaces as a padding error in
			// doFinal, is caught below and yields null.
			byte[] decoded = Base64.decode(content, Base64.NO_WRAP);
			byte[] result = cipher.doFinal(decoded);
			decryptedString = new String(result);
		} catch (Exception e) {
			e.printStackTrace();
			decryptedString = null;
		}
		return decryptedString;
	}
}
