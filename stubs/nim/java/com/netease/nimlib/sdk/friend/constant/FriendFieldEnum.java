package com.netease.nimlib.sdk.friend.constant;

/**
 * Stand-in for the NIM SDK (not served): the fields of a friend that can be updated.
 */
public enum FriendFieldEnum {
    ALIAS, EXTENSION
}
