package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for JPush (push service, not rebuilt): how a pushed notification is shown.
 */
public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
