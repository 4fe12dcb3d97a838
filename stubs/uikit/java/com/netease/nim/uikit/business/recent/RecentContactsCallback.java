package com.netease.nim.uikit.business.recent;

import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * Stand-in for the NIM UIKit's recent list callback (not served): the host is told when the list
 * has loaded, when the total unread count changes, and which entry was tapped.
 */
public interface RecentContactsCallback {
    void onRecentContactsLoaded();

    void onUnreadCountChange(int unreadCount);

    void onItemClick(RecentContact recent);
}
