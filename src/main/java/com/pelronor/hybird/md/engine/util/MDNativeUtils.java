/*
 * Static helpers that read facts from the Context: the package name, a per-install random id kept
 * in private SharedPreferences, the active network's type and the installed version name. Nothing
 * is cached in memory, so each call asks the system or the preferences again.
 */
package com.pelronor.hybird.md.engine.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

/**
 * Facts about the app and the device.
 */
public class MDNativeUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * A UUID made once for this device (app install) and kept; the value a whitelist lists.
     */
    public static synchronized String getUUIDString(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("md_device", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", null);
        // The first call generates and stores the id. synchronized keeps two first calls in this
        // process from making two different ids.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /**
     * "none" without a connected network, else its type: "wifi", "mobile", "ethernet" or "unknown".
     */
    public static String getConnectionType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is not connected also counts as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Example: a connection over Wi-Fi gives "wifi", while any type not listed here, such as
        // Bluetooth, falls to "unknown".
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            default:
                return "unknown";
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package yields an empty string, so callers comparing names get "" rather
            // than an exception.
            return "";
        }
    }
}
