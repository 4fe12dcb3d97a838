package com.netease.nim.uikit.business.system;

import com.netease.nimlib.sdk.msg.model.SystemMessage;

/**
 * @描述:     长按菜单栏操作
 */

public interface NewFriendMenuCallback {

    // 删除会话
    void sessionDelete(SystemMessage recent, int position);
}
