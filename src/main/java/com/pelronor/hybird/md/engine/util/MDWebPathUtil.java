package com.pelronor.hybird.md.engine.util;

/**
 * Maps a window's src to the URL its WebView loads.
 */
public class MDWebPathUtil {
    private static final String ASSET_ROOT = "file:///android_asset/";

    /**
     * A src with a scheme (http://, file://) is kept; a relative one is resolved against root, or
     * against the assets when root is null.
     */
    public static String getUrlNativePath(String src, String root) {
        if (src.contains("://")) {
            return src;
        }
        return (root == null ? ASSET_ROOT : root) + src;
    }
}
