/*
 * True for a non-null string of exactly 11 characters starting with "1", such as "10000000000";
 * null gives false.
 */
package com.pelronor.sipay.opensdk.util;

public class PhoneUtils {

	public static boolean isValidPhone(String phone) {
		return phone != null && phone.length() == 11 && phone.substring(0, 1).equals("1");
	}
}
