package com.pelronor.sipay.opensdk.util;

import android.content.Context;
import android.os.Build;

public class ScreenUtils {
	private static final float TITLE_BAR_DP = 48.0F;
	private static final float STATUS_BAR_DP = 25.0F;

	public static int getTitleBarHeight(Context context) {
		return DensityUtil.dpToPx(context, TITLE_BAR_DP);
	}

	/** The pay activity makes the status bar translucent from API 19, so the header pads below it. */
	public static boolean needsStatusBarPadding() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id)
			: DensityUtil.dpToPx(context, STATUS_BAR_DP);
	}
}
