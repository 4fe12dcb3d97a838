/*
 * Holds static state that the IM code shares for the life of the process. setContext must run
 * before anything reads the context; IMinitBusiness does this first, and the preference helpers
 * depend on it.
 */
package com.brisavio.im;

import android.content.Context;

import com.brisavio.main.R;
import com.brisavio.webView.MainActivity;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * The IM half's process-wide state: the context, the logged-in account and the default
 * notification settings.
 */
public class DemoCache {
    /**
     * Always the application context, so holding it statically keeps no activity alive.
     */
    private static Context context;
    private static String account;
    private static StatusBarNotificationConfig notificationConfig;

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setAccount(String acc) {
        account = acc;
    }

    public static String getAccount() {
        return account;
    }

    /**
     * The default settings: notifications open the main screen, with the app's icon.
     */
    public static StatusBarNotificationConfig getNotificationConfig() {
        // Built once on first use and then shared, so changes made to the returned object are seen
        // by every later caller.
        if (notificationConfig == null) {
            notificationConfig = new StatusBarNotificationConfig();
            notificationConfig.notificationEntrance = MainActivity.class;
            notificationConfig.notificationSmallIconId = R.mipmap.app_launcher;
        }
        return notificationConfig;
    }

    /**
     * Only the account is forgotten; the context and the notification settings stay for the rest
     * of the process.
     */
    public static void clear() {
        account = null;
    }
}
