/*
 * Handles the invitation screen's agree event by accepting the NIM team invite named by the
 * message's target id and its inviter account. On success it marks the locally stored system
 * message passed, sets the in-memory copy the same way, and notifies success. A failure or an
 * exception notifies failure with the message unchanged. Its own onSucc and onFaild do nothing, so
 * the results it posts do not come back into it.
 */
package com.brisavio.im.team;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.recent.LeconsTeamInviteObserver;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;

/**
 * Accepts a team invitation when the invitation screen agrees to it, then reports the outcome
 * through the same observable (notifySucc / notifyFaild). Registered at IM init.
 */
public class TeamInviteAcceptObserver implements LeconsTeamInviteObserver {

    @Override
    public void onAgree(final SystemMessage msg) {
        // A null message is dropped without any notification.
        if (msg == null) {
            return;
        }
        NIMClient.getService(TeamService.class).acceptInvite(msg.getTargetId(), msg.getFromAccount())
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        // The stored status is written first and the object's status second.
                        // Observers of notifySucc then see passed both in storage and on the
                        // message they receive.
                        NIMClient.getService(SystemMessageService.class)
                                .setSystemMessageStatus(msg.getMessageId(), SystemMessageStatus.passed);
                        msg.setStatus(SystemMessageStatus.passed);
                        NimUIKit.getLeconsTeamInviteObservable().notifySucc(msg);
                    }

                    @Override
                    public void onFailed(int code) {
                        // On failure the message keeps its earlier status, so the invitation can
                        // be answered again.
                        NimUIKit.getLeconsTeamInviteObservable().notifyFaild(msg);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        NimUIKit.getLeconsTeamInviteObservable().notifyFaild(msg);
                    }
                });
    }

    @Override
    public void onSucc(SystemMessage msg) {
    }

    @Override
    public void onFaild(SystemMessage msg) {
    }
}
