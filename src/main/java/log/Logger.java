/*
 * Writes info and debug messages to logcat under one fixed tag, only while DebugMode.enabled is
 * true; null messages print as "null".
 */
package log;

import android.util.Log;

/**
 * Debug log, written only while DebugMode is enabled.
 */
public class Logger {
    private static final String TAG = "MDEngine";

    public static void log(String msg) {
        if (DebugMode.enabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (DebugMode.enabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
