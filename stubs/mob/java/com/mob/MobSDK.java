package com.mob;

import android.content.Context;

/**
 * Stand-in for MobSDK (sign-in and share service, not rebuilt): keeps the application context for
 * the ShareSDK stand-in.
 */
public class MobSDK {
    private static Context context;

    public static void init(Context ctx) {
        // Only the application context is kept; the real init also sets up the service, reading
        // the app key.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
