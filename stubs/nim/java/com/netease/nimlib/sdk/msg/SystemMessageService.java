package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.List;

/**
 * Stand-in for the NIM SDK (not served): the user's system messages (newest first).
 */
public interface SystemMessageService {
    List<SystemMessage> querySystemMessagesBlock(int offset, int limit);

    InvocationFuture<List<SystemMessage>> querySystemMessages(int offset, int limit);

    int querySystemMessageUnreadCountBlock();

    void resetSystemMessageUnreadCount();

    void setSystemMessageStatus(long messageId, SystemMessageStatus status);

    void deleteSystemMessage(long messageId);

    void clearSystemMessages();
}
