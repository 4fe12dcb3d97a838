package com.netease.nimlib.sdk.msg.constant;

/**
 * Stand-in for the NIM SDK (not served): whether a message was sent or received.
 */
public enum MsgDirectionEnum {
    Out, In
}
