/*
 * Gathers identifiers of the running app and device: the package name, fingerprints of the app's
 * first signing certificate, and the telephony device id. getAppInfo joins the package name with
 * the colon-separated SHA-1 fingerprint. getSignatureHashChars instead gives an MD5 hex digest of
 * the signature's character form. The SHA-1 fingerprint is kept in a static field after the first
 * successful lookup; a failed lookup is logged and returns null.
 */
package com.pelronor.sipay.opensdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.telephony.TelephonyManager;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

public class AppInfoUtils {
	/**
	 * Shared by all callers whatever context they pass; it stays null, and the lookup is retried
	 * on the next call, for as long as lookups fail.
	 */
	private static String cachedSignature = null;

	private static final String APP_KEY_META = "CDSI_APPKEY";
	private static final String CA_LICENSE_META = "CDSI_CA_LICENSE";
	
	public static String getAppInfo(Context context) {
		String packageName = getPackageName(context);
		String SHA1 = getSignatureHash(context);
		// A failed lookup yields a null hash, which string concatenation turns into the text
		// "null" after the semicolon.
		return packageName + ";" + SHA1;
	}

	private static String md5Hex(final String input) {
		byte[] bytes = null;
		try {
			final MessageDigest md = MessageDigest.getInstance("MD5");
			bytes = md.digest(input.getBytes(Constants.ENCODING));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
		StringBuilder hex = new StringBuilder(bytes.length * 2);

		// treat each byte as unsigned and pad to two hex digits
		for (byte b : bytes) {
			// Integer.toHexString drops the leading zero, so bytes below 0x10 get one added: 0x0A
			// becomes "0a", which keeps 32 lowercase characters for 16 digest bytes.
			if ((b & 0x000000FF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0x000000FF));
		}

		return hex.toString();
	}

	private static String sha1Certificate(byte[] certBytes) {
		String result;
		try {
			final CertificateFactory certificateFactory = CertificateFactory
					.getInstance("X.509");
			final X509Certificate x509cert = (X509Certificate) certificateFactory
					.generateCertificate(new ByteArrayInputStream(certBytes));

			MessageDigest md = MessageDigest.getInstance("SHA1");
			// The digest covers the whole encoded certificate.
			byte[] publicKey = md.digest(x509cert.getEncoded());
			result = toColonHex(publicKey);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return (result);
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	private static String toColonHex(byte[] theHash) {
		StringBuilder buf = new StringBuilder(theHash.length * 2);
		int i;

		for (i = 0; i < theHash.length; i++) {
			// Negative bytes sign-extend: -100 gives "ffffff9c", which is cut below to "9C", while
			// 5 gives "5", which is padded to "05".
			String s = Integer.toHexString(theHash[i]);
			int len = s.length();

			if (len == 1) {
				s = "0" + s;
			}
			if (len > 2) {
				s = s.substring(len - 2, len);
			}

			buf.append(s.toUpperCase(Locale.getDefault()));

			// Colons go only between bytes, giving for example "0A:9C" with no trailing colon.
			if (i < (theHash.length - 1)) {
				buf.append(':');
			}
		}

		return (buf.toString());
	}

	/**
	 * @return the SHA1 fingerprint of the signing certificate, or null if not found
	 */
	public static String getSignatureHash(Context context) {
		if (cachedSignature != null) {
			return cachedSignature;
		}
		final String packageName = getPackageName(context);
		try {
			final PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			// Only the first signature is hashed.
			final Signature signature = packageInfo.signatures[0];
			cachedSignature = sha1Certificate(signature.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cachedSignature;
	}

	/**
	 * Returns the device id reported by the telephony service.
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
	public static String getDeviceKey(Context context) {
		// A null device id becomes the text "null" in front of the package name.
		return getDeviceId(context) + getPackageName(context);
	}

	public static String getSignatureHashChars(Context context) {
		String result = null;
		final String packageName = getPackageName(context);
		try {
			final PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			final Signature signature = packageInfo.signatures[0];
			result = md5Hex(signature.toCharsString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
