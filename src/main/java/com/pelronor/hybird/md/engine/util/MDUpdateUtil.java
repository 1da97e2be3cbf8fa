package com.pelronor.hybird.md.engine.util;

import android.app.Activity;

import com.pelronor.hybird.md.engine.util.cache.AppVersionCache;

/**
 * Widget update checks.
 */
public class MDUpdateUtil {

    /**
     * True when the installed version name differs from the one saved after the last widget check.
     */
    public static boolean isNeedUpdateWidget(Activity activity) {
        return !MDNativeUtils.getAppVersionName(activity).equals(AppVersionCache.getInstance().getVersionName());
    }
}
