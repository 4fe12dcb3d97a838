package com.netease.nim.uikit.business.contact.core.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * Stand-in for the contact of a recent session (not served): a contact that knows its session type.
 */
public interface SessionContact extends IContact {
    SessionTypeEnum getSessionType();
}
