package com.netease.nim.uikit.business.contact.core.viewholder;

import android.text.TextUtils;
import android.view.View;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.business.contact.core.model.IContact;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.impl.customization.DefaultRecentCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;
import java.util.Map;

/**
 * 群组联系人ViewHolder，显示群内最近一条消息。
 *
 */
public class TeamContactHolder extends ContactHolder {
    // The contact the row shows now. A query result for a contact the row showed earlier is
    // dropped.
    private IContact boundContact;

    /**
     * For team contacts (type 2), the latest team message is fetched asynchronously and shown as
     * the description. Other contact types have the description hidden.
     */
    @Override
    public void refresh(final ContactDataAdapter adapter, final int position, final ContactItem item) {
        super.refresh(adapter, position, item);

        IContact contact = item.getContact();
        boundContact = contact;

        // 2: 群组类型
        if (contact.getContactType() != 2) {
            desc.setVisibility(View.GONE);
            return;
        }

        final Team team = NimUIKit.getTeamProvider().getTeamById(contact.getContactId());
        // An empty anchor message at the current time with QUERY_OLD and limit 10 asks for up to
        // 10 messages before now. Only the first returned message is used.
        NIMClient.getService(MsgService.class).queryMessageListEx(MessageBuilder.createEmptyMessage(team.getId(), SessionTypeEnum.Team, System.currentTimeMillis()), QueryDirectionEnum.QUERY_OLD, 10, false).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, List<IMMessage> msgList, Throwable exception) {
                if (boundContact != contact) {
                    return;
                }
                // A failed query or an empty result hides the description.
                if (code == ResponseCode.RES_SUCCESS && msgList != null && !msgList.isEmpty()) {
                    IMMessage msg = msgList.get(0);
                    String name = TeamHelper.getTeamMemberDisplayName(team.getId(), msg.getFromAccount());
                    String descString = "";
                    // Format is "member name：digest". It is shown only when the digest is
                    // non-empty, so tip and notification digests of "" hide the line.
                    if (!TextUtils.isEmpty(descOfMsg(msg))) {
                        descString = name + "：" + descOfMsg(msg);
                    }
                    if (!TextUtils.isEmpty(descString)) {
                        desc.setVisibility(View.VISIBLE);
                        desc.setText(descString);
                    } else {
                        desc.setVisibility(View.GONE);
                    }


                } else {

                    desc.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * 获取消息的摘要文字
     */
    String descOfMsg(IMMessage recent) {
        String msgString = "";

        String digest = null;


        if (recent.getMsgType() == MsgTypeEnum.text) {
            msgString = recent.getContent();
        }
        else if (recent.getMsgType() == MsgTypeEnum.tip) {
            Map<String, Object> remoteExtension = recent.getRemoteExtension();
            if (remoteExtension != null && !remoteExtension.isEmpty()) {
                digest = (String) remoteExtension.get("content");
            }
            digest = null;
            if (digest == null) {
                digest = NimUIKitImpl.getRecentCustomization() instanceof DefaultRecentCustomization ?
                        ((DefaultRecentCustomization) NimUIKitImpl.getRecentCustomization()).getDefaultDigest(recent) :
                        getDefaultDigest(recent);

            }
            msgString = digest;
        }
        else if (recent.getAttachment() != null) {
            digest = null;
            if (digest == null) {
                digest = NimUIKitImpl.getRecentCustomization() instanceof DefaultRecentCustomization ?
                        ((DefaultRecentCustomization) NimUIKitImpl.getRecentCustomization()).getDefaultDigest(recent) :
                        getDefaultDigest(recent);
            }
            msgString = digest;
        }
        else {
            msgString = "[未知]";
        }
        return msgString;

    }

    /**
     * Tip and notification give "", which makes refresh hide the description. Types not listed
     * fall back to "[自定义消息] " with a trailing space.
     */
    public String getDefaultDigest(IMMessage recent) {
        String content = "";
        switch (recent.getMsgType()) {
            case text:
                content = recent.getContent();
                break;
            case image:
                content = "[图片]";
                break;
            case video:
                content = "[视频]";
                break;
            case audio:
                content = "[语音消息]";
                break;
            case location:
                content = "[位置]";
                break;
            case file:
                content = "[文件]";
                break;
            case tip:
                content = "";
                break;
            case notification:
                content = "";
                break;
            case robot:
                content = "[机器人消息]";
                break;
            default:
                content = "[自定义消息] ";
        }

        return content;
    }
}
