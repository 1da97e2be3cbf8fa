package log;

import android.util.Log;

/**
 * Error log, on unless a release build turns it off.
 */
public class ErrorLog {
    public static boolean enabled = true;

    public static void log(String msg) {
        if (enabled) {
            Log.e("ErrorLog", String.valueOf(msg));
        }
    }
}
