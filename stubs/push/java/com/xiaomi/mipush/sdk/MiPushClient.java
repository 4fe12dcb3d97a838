package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for Xiaomi's MiPush (push service, not rebuilt): keeps the registration and whether
 * pushes are paused.
 */
public class MiPushClient {
    private static String appId;
    private static boolean paused;

    public static void registerPush(Context context, String id, String key) {
        appId = id;
    }

    public static void pausePush(Context context, String category) {
        paused = true;
    }

    public static void resumePush(Context context, String category) {
        paused = false;
    }
}
