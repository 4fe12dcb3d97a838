package com.netease.nimlib.sdk.msg.constant;

/**
 * Stand-in for the NIM SDK (not served): how a system message (friend request, team invite) was
 * handled.
 */
public enum SystemMessageStatus {
    init, passed, declined, ignored, expired
}
