/*
 * Builds a short toast but does not show it, so callers must call show(); it passes the
 * application context, so the toast holds no reference to a passed activity.
 */
package com.netease.nim.uikit.common.ui.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's short toast.
 */
public class LeconsToast {

    public static Toast makeText(Context context, String text) {
        return Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
    }
}
