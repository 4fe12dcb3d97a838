package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for Xiaomi's MiPush (push service, not rebuilt): no push reaches this machine, so the
 * registration and the pause are taken and not kept.
 */
public class MiPushClient {

    public static void registerPush(Context context, String id, String key) {
    }

    public static void pausePush(Context context, String category) {
    }

    public static void resumePush(Context context, String category) {
    }
}
