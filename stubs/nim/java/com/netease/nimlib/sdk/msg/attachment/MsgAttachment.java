package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/**
 * Stand-in for the NIM SDK (not served): a message's attachment, stored as JSON text.
 */
public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
