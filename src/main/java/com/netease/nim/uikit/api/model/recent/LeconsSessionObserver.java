/*
 * Callbacks for LeconsSessionObservable, run on the main thread; each onEv method gets one contact
 * kind, and refreshAll gets no contact.
 */
package com.netease.nim.uikit.api.model.recent;

import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface LeconsSessionObserver {

    // 工作台
    void onEv1(RecentContact contact);

    // 秘书
    void onEv2( RecentContact contact);

    // 工作助手
    void onEv3(RecentContact contact);

    // 新朋友
    void onEv4(RecentContact contact);

    // 新邀请
    void onEv5(RecentContact contact);

    void refreshAll();

}
