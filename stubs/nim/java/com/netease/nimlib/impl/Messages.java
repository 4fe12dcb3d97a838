package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.UUID;

/**
 * Stand-in internals of the NIM SDK: makes new outgoing messages for MessageBuilder.
 */
public final class Messages {
    private Messages() {
    }

    public static IMMessage create(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type, String content,
                                   MsgAttachment attachment, CustomMessageConfig config, long time) {
        MessageImpl m = new MessageImpl();
        m.uuid = UUID.randomUUID().toString().replace("-", "");
        m.sessionId = sessionId;
        m.sessionType = sessionType;
        m.msgType = type;
        m.content = content;
        m.attachment = attachment;
        m.config = config == null ? new CustomMessageConfig() : config;
        m.fromAccount = ImCore.get().account();
        m.status = MsgStatusEnum.draft;
        m.time = time;
        return m;
    }
}
