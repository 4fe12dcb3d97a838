/*
 * Turns a NIM SystemMessage into the strings and flags that a system-message list row shows. The
 * message type picks the text. For friend messages, the event of the AddFriendNotify attachment
 * refines it. For team messages, the team name comes from the attachment or the UIKit team cache,
 * falling back to the target id. All methods are static and keep no state.
 */
package com.brisavio.im.session.helper;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.model.Team;

/**
 * Texts and states of a system message (friend request or team notice) for its list row.
 */
public class MessageHelper {

    /** The sender as the user knows them (alias, else name). */
    public static String getVerifyFromName(SystemMessage message) {
        // Looked up by fromAccount alone; what comes back for an unknown account depends on
        // UserInfoHelper.
        return UserInfoHelper.getUserAlias(message.getFromAccount());
    }

    /** What the sender did, e.g. "请求添加好友：…" or "邀请你加入群 …". */
    public static String getVerifyNotificationText(SystemMessage message) {
        String team = teamName(message);
        switch (message.getType()) {
            case TeamInvite:
                return "邀请你加入群 " + team;
            case ApplyJoinTeam:
                return "申请加入群 " + team;
            case RejectTeamApply:
                return "拒绝了你加入群 " + team + " 的申请";
            case DeclineTeamInvite:
                return "拒绝了群 " + team + " 的邀请";
            case AddFriend:
                return friendText(message);
            default:
                // Any other type shows the message's own content, or an empty string when it has
                // none.
                return TextUtils.isEmpty(message.getContent()) ? "" : message.getContent();
        }
    }

    /** Team invites and join applications, and friend requests that ask to be verified. */
    public static boolean isVerifyMessageNeedDeal(SystemMessage message) {
        // Team invites and join applications always need an answer, whatever their attachment
        // holds.
        if (message.getType() == SystemMessageType.TeamInvite || message.getType() == SystemMessageType.ApplyJoinTeam) {
            return true;
        }
        // A friend message without an AddFriendNotify attachment gets a null event and so needs no
        // answer.
        return message.getType() == SystemMessageType.AddFriend && event(message) == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST;
    }

    public static boolean isTeamInviateMessage(SystemMessage message) {
        return message.getType() == SystemMessageType.TeamInvite;
    }

    /** The answer already given: "已同意", "已拒绝", "已忽略" or "已过期". */
    public static String getVerifyNotificationDealResult(SystemMessage message) {
        SystemMessageStatus status = message.getStatus();
        if (status == SystemMessageStatus.passed) {
            return "已同意";
        } else if (status == SystemMessageStatus.declined) {
            return "已拒绝";
        } else if (status == SystemMessageStatus.ignored) {
            return "已忽略";
        } else if (status == SystemMessageStatus.expired) {
            return "已过期";
        }
        // Any other status, including an unanswered one, yields an empty string.
        return "";
    }

    /**
     * Null when the attachment is missing or of another type; callers treat that as no known
     * event.
     */
    private static AddFriendNotify.Event event(SystemMessage message) {
        Object attach = message.getAttachObject();
        return attach instanceof AddFriendNotify ? ((AddFriendNotify) attach).getEvent() : null;
    }

    private static String friendText(SystemMessage message) {
        AddFriendNotify.Event event = event(message);
        if (event == AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT) {
            return "已添加你为好友";
        } else if (event == AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND) {
            return "通过了你的好友请求";
        } else if (event == AddFriendNotify.Event.RECV_REJECT_ADD_FRIEND) {
            return "拒绝了你的好友请求";
        }
        // Any other event, including a verify request or null, is worded as a request. The content
        // is appended after a full-width colon when present, so content "hi" gives "请求添加好友：hi".
        return TextUtils.isEmpty(message.getContent()) ? "请求添加好友" : "请求添加好友：" + message.getContent();
    }

    private static String teamName(SystemMessage message) {
        // A Team attachment wins over the cache, and then no lookup is made.
        Team team = message.getAttachObject() instanceof Team ? (Team) message.getAttachObject()
                : NimUIKit.getTeamProvider().getTeamById(message.getTargetId());
        // With no team found, or an empty name, the raw target id is shown. For example, target
        // "123" with no cached team gives "邀请你加入群 123".
        return team == null || TextUtils.isEmpty(team.getName()) ? message.getTargetId() : team.getName();
    }
}
