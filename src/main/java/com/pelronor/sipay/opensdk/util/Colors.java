/*
 * Hex colour strings in #RRGGBB form for views built in code; DialogUtils parses DIVIDER with
 * Color.parseColor for its rules.
 */
package com.pelronor.sipay.opensdk.util;

public class Colors {
	public static final String TEXT_DARK = "#333333";
	public static final String TEXT_GRAY = "#A7A7A7";
	public static final String BLUE = "#0095EA";
	public static final String LIGHT_GRAY = "#F2F2F2";
	public static final String DIVIDER = "#DDDDDD";
}
