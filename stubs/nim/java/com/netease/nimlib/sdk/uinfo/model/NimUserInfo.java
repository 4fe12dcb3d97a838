package com.netease.nimlib.sdk.uinfo.model;

/**
 * Stand-in for the NIM SDK (not served): an account's profile; the extension is JSON text.
 */
public interface NimUserInfo extends UserInfo {
    String getSignature();

    String getMobile();

    String getEmail();

    String getExtension();
}
