/*
 * Persists the IM account and token in a private SharedPreferences file. Writes use apply(), so
 * they reach disk asynchronously while reads see the new values at once. Every call needs
 * DemoCache's context to be set.
 */
package com.brisavio.im.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.brisavio.im.DemoCache;

/**
 * The IM account and token kept for the SDK's automatic login at the next start.
 */
public class Preferences {
    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    public static void saveUserAccount(String account) {
        sp().edit().putString(KEY_USER_ACCOUNT, account).apply();
    }

    public static String getUserAccount() {
        return sp().getString(KEY_USER_ACCOUNT, null);
    }

    public static void saveUserToken(String token) {
        sp().edit().putString(KEY_USER_TOKEN, token).apply();
    }

    public static String getUserToken() {
        return sp().getString(KEY_USER_TOKEN, null);
    }

    private static SharedPreferences sp() {
        // Fails if DemoCache.setContext has not run yet, since the context is null until then.
        return DemoCache.getContext().getSharedPreferences("im_preferences", Context.MODE_PRIVATE);
    }
}
