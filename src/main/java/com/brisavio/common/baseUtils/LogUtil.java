/*
 * Each call reads Constants.isDebug when it runs, so changing the flag takes effect at once.
 */
package com.brisavio.common.baseUtils;

import android.util.Log;

/**
 * Log output, written only while Constants.isDebug is on; errors are always written.
 */
public class LogUtil {
    public static void d(String tag, String msg) {
        if (Constants.isDebug) {
            // String.valueOf turns a null message into the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (Constants.isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
