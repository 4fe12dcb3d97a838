/*
 * Unlike JPush, where the push service issues the registration id, this stub makes one itself from
 * a random UUID on the first init of an install, and broadcasts it only then.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for JPush (push service, not rebuilt). init registers this install once: it keeps a
 * registration id and tells the app's receiver, as the push service does.
 */
public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    private static final String SP = "jpush_stub";

    /** The stand-in writes no log, so the mode is not kept. */
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP, Context.MODE_PRIVATE);
        if (sp.getString("rid", null) == null) {
            String rid = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sp.edit().putString("rid", rid).apply();
            Bundle extras = new Bundle();
            extras.putString(EXTRA_REGISTRATION_ID, rid);
            context.sendBroadcast(new Intent(ACTION_REGISTRATION_ID).setPackage(context.getPackageName()).putExtras(extras));
        }
    }

    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(SP, Context.MODE_PRIVATE).getString("rid", "");
    }

    /** The stand-in posts no notifications, so the builder is not kept. */
    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
    }
}
