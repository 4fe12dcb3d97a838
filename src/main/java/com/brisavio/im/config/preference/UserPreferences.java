/*
 * Keeps the user's notification choices in their own private SharedPreferences file. The
 * status-bar config is stored as a fastjson string and parsed back on each read, so every
 * getStatusConfig() call returns a new object.
 */
package com.brisavio.im.config.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.brisavio.im.DemoCache;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * The user's notification settings.
 */
public class UserPreferences {
    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_STATUS_BAR_CONFIG = "status_bar_config";

    public static boolean getNotificationToggle() {
        // Notifications count as on until something stores false under this key.
        return sp().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    /**
     * The saved status-bar notification settings, or null before any were saved.
     */
    public static StatusBarNotificationConfig getStatusConfig() {
        String json = sp().getString(KEY_STATUS_BAR_CONFIG, null);
        // An absent or empty string gives null, which IMinitBusiness replaces with DemoCache's
        // defaults.
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, StatusBarNotificationConfig.class);
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        // Only the fields that fastjson serialises survive the round trip.
        sp().edit().putString(KEY_STATUS_BAR_CONFIG, JSON.toJSONString(config)).apply();
    }

    private static SharedPreferences sp() {
        // Uses a file name separate from Preferences, so the two classes never share keys.
        return DemoCache.getContext().getSharedPreferences("im_user_preferences", Context.MODE_PRIVATE);
    }
}
