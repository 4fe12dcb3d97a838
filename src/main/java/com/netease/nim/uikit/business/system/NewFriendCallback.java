/*
 * Hooks the friend-request list into its host: load and unread-count notices, row clicks, digest
 * text for attachments and tip messages, and accepting a request.
 */
package com.netease.nim.uikit.business.system;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

public interface NewFriendCallback {
    // 最近联系人列表加载完毕
    void onRecentContactsLoaded();

    // 当最近联系人的未读数变化
    void onUnreadCountChange(int unreadCount);

    // 会话点击事件
    void onItemClick(SystemMessage recent);

    // 获取自定义的消息摘要
    String getDigestOfAttachment(SystemMessage recent, MsgAttachment attachment);

    // 获取自定义的TipMsg
    String getDigestOfTipMsg(SystemMessage recent);

    void onAccept(SystemMessage recent);
}
