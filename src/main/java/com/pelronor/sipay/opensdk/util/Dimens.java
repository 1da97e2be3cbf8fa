/*
 * Size constants. DialogUtils applies text sizes as sp and BUTTON_HEIGHT as dp; GRAY_BORDER is a
 * hex colour.
 */
package com.pelronor.sipay.opensdk.util;

public class Dimens {
	public static final String GRAY_BORDER = "#808080";
	public static final int TEXT_SIZE_SMALL = 16;
	public static final int TEXT_SIZE_MEDIUM = 16;
	public static final int ITEM_HEIGHT_LARGE = 50;
	public static final int ICON_SIZE = 45;
	public static final int BUTTON_HEIGHT = 45;
}
