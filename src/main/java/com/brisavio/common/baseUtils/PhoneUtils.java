/*
 * Reads the app version from the PackageManager, the device model and OS release from Build, and
 * device identifiers from system services. The getters that ask the system return 0 or "" when the
 * information is unavailable.
 */
package com.brisavio.common.baseUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device and app facts sent with every request.
 */
public class PhoneUtils {
    /** Returns the app market the build is published to. */
    private static final String LECONS_SOFT = "";

    private static PackageInfo packageInfo(Context context) {
        try {
            // Looked up again on every call. Flags 0 asks for no extra data; versionCode and
            // versionName are always filled.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getSoftVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getSoftVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAndroidSystem() {
        // For example, a device that reports release "9" gives "Android 9".
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getLECONS_SOFT() {
        return LECONS_SOFT;
    }

    /**
     * The SIM's subscriber id, or "" without the phone-state permission or a SIM.
     */
    @SuppressLint("MissingPermission")
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Either step may yield null; both cases, and any SecurityException caught below when
            // READ_PHONE_STATE is not granted, end as "".
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The device's Android id.
     */
    public static String getEsn(Context context) {
        // Reading ANDROID_ID from Settings.Secure needs no permission; a null value becomes "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
