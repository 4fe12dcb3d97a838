package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/**
 * Stand-in for the NIM SDK (not served): turns a custom message's attachment JSON back into an
 * object; registered by the app.
 */
public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String attach);
}
