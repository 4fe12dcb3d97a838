/*
 * Builds digest text for recent contacts through the parent class, and for single messages by
 * their message type.
 */
package com.netease.nim.uikit.impl.customization;

import com.netease.nim.uikit.api.model.recent.RecentCustomization;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * Stand-in for the NIM UIKit's default recent-list customization (not served), also for single
 * messages.
 */
public class DefaultRecentCustomization extends RecentCustomization {

    @Override
    public String getDefaultDigest(RecentContact recent) {
        return super.getDefaultDigest(recent);
    }

    public String getDefaultDigest(IMMessage message) {
        switch (message.getMsgType()) {
            case text:
                return message.getContent();
            case image:
                return "[图片]";
            case audio:
                return "[语音]";
            case tip:
            case notification:
                return message.getContent() == null ? "[通知]" : message.getContent();
            case custom:
                return message.getContent() == null ? "[自定义消息]" : "[" + message.getContent() + "]";
            default:
                return message.getContent() == null ? "" : message.getContent();
        }
    }
}
