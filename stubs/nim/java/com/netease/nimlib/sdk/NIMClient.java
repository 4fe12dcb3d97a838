package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * Stand-in for the NetEase NIM SDK (not served): an in-process IM client. init keeps the
 * application context and options.
 */
public class NIMClient {
    private static Context context;
    private static SDKOptions options;

    public static void init(Context ctx, LoginInfo loginInfo, SDKOptions sdkOptions) {
        context = ctx.getApplicationContext();
        options = sdkOptions == null ? new SDKOptions() : sdkOptions;
    }

    public static Context getContext() {
        return context;
    }
}
