/*
 * Wraps android.util.Log at the verbose, debug, info and error levels behind a single switch; the
 * one-argument forms use the tag "===". ENABLED is a compile-time false constant, so every call
 * does nothing, and the compiler can drop the guarded Log calls.
 */
package com.pelronor.sipay.opensdk.util;

import android.util.Log;

public class Logger {
	public static final boolean ENABLED = false;

	public static void logVerbose(String msg) {
		if (ENABLED) {
			Log.v("===", msg);
		}
	}

	public static void logVerbose(String tag, String msg) {
		if (ENABLED) {
			Log.v(tag, msg);
		}
	}

	public static void logDebug(String msg) {
		if (ENABLED) {
			Log.d("===", msg);
		}
	}

	public static void logDebug(String tag, String msg) {
		if (ENABLED) {
			Log.d(tag, msg);
		}
	}

	public static void logInfo(String msg) {
		if (ENABLED) {
			Log.i("===", msg);
		}
	}

	public static void logInfo(String tag, String msg) {
		if (ENABLED) {
			Log.i(tag, msg);
		}
	}

	public static void logError(String msg) {
		if (ENABLED) {
			Log.e("===", msg);
		}
	}

	public static void logError(String tag, String msg) {
		if (ENABLED) {
			Log.e(tag, msg);
		}
	}
}
