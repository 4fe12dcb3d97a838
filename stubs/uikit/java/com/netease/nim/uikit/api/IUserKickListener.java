package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nimlib.sdk.StatusCode;

/**
 * Stand-in for the NIM UIKit's kick listener (not served): told when the IM login is lost for good
 * (kicked out, bad token), and asked to log out or log in again.
 */
public interface IUserKickListener {
    void kickOut(Context context, StatusCode code);

    void onLogout(Context context);

    void onReLogin(Context context);
}
