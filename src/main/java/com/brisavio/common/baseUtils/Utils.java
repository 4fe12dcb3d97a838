package com.brisavio.common.baseUtils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.brisavio.common.baseUtils.permssion.EasyPermission;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;

public class Utils {
    public static final int REQUEST_CODE_PERMISSIONS = 1001;

    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions; the activity's onEasyPermissionGranted / onEasyPermissionDenied
     * get the answer.
     */
    public static void grantedPermissions(Context context, String[] permissions, String rationale) {
        EasyPermission.requestPermissions((Activity) context, rationale, REQUEST_CODE_PERMISSIONS, permissions);
    }

    public static boolean isNumeric(String str) {
        return !TextUtils.isEmpty(str) && str.matches("\\d+");
    }

    public static <T> T checkNotNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }

    /**
     * The name of the process with this pid, or null when it can't be read.
     */
    public static String getProcessName(int pid) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"))) {
            String name = reader.readLine();
            return name == null ? null : name.trim().replace("\u0000", "");
        } catch (Exception e) {
            return null;
        }
    }

    private static String systemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /** Returns the EMUI version, or "" off Huawei's system. */
    public static String getEmuiVersion() {
        return systemProperty("ro.build.version.emui");
    }

    public static boolean isMIUI() {
        return !TextUtils.isEmpty(systemProperty("ro.miui.ui.version.name"));
    }

    /** Returns the download address of a stored file. */
    public static String imageDownFileNew(String uuid) {
        return Constants.REQUEST_URL_HD_HOST + "/files/" + uuid;
    }

    /** Returns the download address of a file stored by the purchasers' platform. */
    public static String imageDownFileNewForGCB(String uuid) {
        return Constants.REQUEST_URL_HD_HOST + "/files/gcb/" + uuid;
    }
}
