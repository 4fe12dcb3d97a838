package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;

/**
 * Stand-in for the NIM SDK (not served): what is shown of an account.
 */
public interface UserInfo extends Serializable {
    String getAccount();

    String getName();

    String getAvatar();
}
