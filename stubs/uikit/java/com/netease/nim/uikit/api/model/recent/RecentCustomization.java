package com.netease.nim.uikit.api.model.recent;

import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * Stand-in for the NIM UIKit's recent-list customization (not served): the digest shown for a
 * session whose last message is not plain text.
 */
public class RecentCustomization {
    public String getDefaultDigest(RecentContact recent) {
        switch (recent.getMsgType()) {
            case text:
                return recent.getContent();
            case image:
                return "[图片]";
            case audio:
                return "[语音]";
            case video:
                return "[视频]";
            case location:
                return "[位置]";
            case file:
                return "[文件]";
            case tip:
            case notification:
                return recent.getContent() == null ? "[通知]" : recent.getContent();
            case custom:
                return recent.getContent() == null ? "[自定义消息]" : "[" + recent.getContent() + "]";
            default:
                return recent.getContent() == null ? "" : recent.getContent();
        }
    }
}
