package com.netease.nim.uikit.api;

import android.content.Context;

/**
 * Stand-in for the NIM UIKit's entry (not served): keeps the application context.
 */
public class NimUIKit {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
