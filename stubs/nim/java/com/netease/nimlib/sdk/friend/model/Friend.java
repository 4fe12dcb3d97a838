package com.netease.nimlib.sdk.friend.model;

/**
 * Stand-in for the NIM SDK (not served): a friend and the alias the user gave them.
 */
public interface Friend {
    String getAccount();

    String getAlias();
}
