/*
 * Stateless callback contract: each of the three calls carries the system message of the
 * invitation concerned.
 */
package com.netease.nim.uikit.api.model.recent;

import com.netease.nimlib.sdk.msg.model.SystemMessage;

/**
 * Hears of a team invitation being accepted: asked (onAgree), done (onSucc) or failed (onFaild).
 */
public interface LeconsTeamInviteObserver {
    void onAgree(SystemMessage msg);

    void onSucc(SystemMessage msg);

    void onFaild(SystemMessage msg);
}
