package com.netease.nimlib.impl;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * Stand-in internals of the NIM SDK: an account's profile as the server sent it.
 */
public class NimUser implements NimUserInfo {
    private final String account;
    private final String name;
    private final String avatar;
    private final String mobile;
    private final String extension;

    NimUser(JSONObject json) {
        account = json.getString("accid");
        name = json.getString("name");
        avatar = json.getString("avatar");
        mobile = json.getString("mobile");
        extension = json.getString("extension");
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return name == null ? account : name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getSignature() {
        // Always null here, unlike the NIM SDK, which returns the stored signature.
        return null;
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    @Override
    public String getEmail() {
        // Likewise null here, not the stored email.
        return null;
    }

    @Override
    public String getExtension() {
        return extension;
    }
}
