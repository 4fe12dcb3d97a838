package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * Stand-in internals of the NIM SDK: a recent session built from its last message.
 */
public class RecentImpl implements RecentContact {
    final MessageImpl last;
    int unread;

    RecentImpl(MessageImpl last, int unread) {
        this.last = last;
        this.unread = unread;
    }

    String key() {
        return ImCore.key(last.sessionId, last.sessionType);
    }

    @Override
    public String getContactId() {
        return last.sessionId;
    }

    @Override
    public String getFromAccount() {
        return last.fromAccount;
    }

    @Override
    public String getFromNick() {
        return last.getFromNick();
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return last.sessionType;
    }

    @Override
    public String getRecentMessageId() {
        return last.uuid;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return last.msgType;
    }

    @Override
    public MsgStatusEnum getMsgStatus() {
        return last.status;
    }

    @Override
    public int getUnreadCount() {
        return unread;
    }

    @Override
    public String getContent() {
        return last.content;
    }

    @Override
    public long getTime() {
        return last.time;
    }

    @Override
    public MsgAttachment getAttachment() {
        return last.attachment;
    }

    @Override
    public long getTag() {
        // Always 0 in this stub, which keeps no tag, unlike the NIM SDK, where a tag set with
        // setTag is returned.
        return 0;
    }
}
