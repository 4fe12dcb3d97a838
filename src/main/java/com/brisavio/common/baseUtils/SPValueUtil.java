/*
 * Thin wrappers over SharedPreferences. Most getters and setters go through sp(), which opens the
 * private file SP_NAME, while the overloads taking spName open that named file instead. Writes use
 * apply(), so the value is in memory at once and reaches disk in the background.
 */
package com.brisavio.common.baseUtils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's SharedPreferences file, or in a named one.
 */
public class SPValueUtil {
    public static final String SP_NAME = "brisavio_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringValue(Context context, String key) {
        // A missing key reads as the empty string, never null.
        return getStringValue(context, key, "");
    }

    public static String getStringValue(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void saveStringValue(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /** Saves a value in the named SharedPreferences file spName. */
    public static void saveStringValue(Context context, String spName, String key, String value) {
        // Values written here are seen by the one-file getters only when spName equals SP_NAME,
        // since those read through sp().
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static int getIntValue(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void saveIntValue(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static boolean getBooleanValue(Context context, String spName, String key, boolean defValue) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
