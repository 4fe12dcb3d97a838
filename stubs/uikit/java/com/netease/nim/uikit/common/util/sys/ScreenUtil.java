package com.netease.nim.uikit.common.util.sys;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Stand-in for the NIM UIKit's screen helper (not served): sizes from the system display metrics.
 */
public class ScreenUtil {
    public static int screenWidth = metrics().widthPixels;
    public static int screenHeight = metrics().heightPixels;
    public static float density = metrics().density;

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dip2px(float dip) {
        return (int) (dip * metrics().density + 0.5f);
    }

    public static int px2dip(float px) {
        return (int) (px / metrics().density + 0.5f);
    }

    /** Width of a dialog: 85% of the screen's shorter side. */
    public static int getDialogWidth2() {
        DisplayMetrics m = metrics();
        return (int) (Math.min(m.widthPixels, m.heightPixels) * 0.85f);
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : dip2px(24);
    }
}
