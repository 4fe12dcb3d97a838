package com.netease.nimlib.sdk.msg.constant;

/**
 * Stand-in for the NIM SDK (not served): the delivery state of a message.
 */
public enum MsgStatusEnum {
    draft, sending, success, fail, read, unread
}
