/*
 * Converts density-independent units to pixels and finds the status bar's height.
 */
package com.brisavio.common.baseUtils.csustomdialog.dialogview.util;

import android.content.Context;

/**
 * Screen measures: dp to px and the status bar's height.
 */
public class ScreenUtil {

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 25dp at density 2.75 gives
        // 68.75 + 0.5 = 69.25, so 69 px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * The status bar's height from the system dimension, or 25dp when the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimension, which leads to the
        // fallback.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return dip2px(context, 25);
    }
}
