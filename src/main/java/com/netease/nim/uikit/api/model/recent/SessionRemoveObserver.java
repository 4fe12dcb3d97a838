/*
 * Single-method callback that names the session to drop by its account id together with its
 * session type.
 */
package com.netease.nim.uikit.api.model.recent;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * Hears of a session to take off the recent list.
 */
public interface SessionRemoveObserver {
    void sessionRemove(String accountId, SessionTypeEnum typeEnum);
}
