/*
 * Selector row that, for a team contact, adds a one-line description made of a sender name and a
 * digest of the team's latest message. refresh lets the superclass draw the row, records the bound
 * contact, and hides desc for any non-team contact; for a team it starts an asynchronous message
 * query. The callback writes desc only if the row still shows the same contact. descOfMsg turns a
 * message into the digest text, taking it from a DefaultRecentCustomization when that is
 * configured and from getDefaultDigest otherwise.
 */
package com.netease.nim.uikit.business.contact.selector.viewholder;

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

public class TeamContactSelectHolder  extends ContactsSelectHolder {
    // The contact the row shows now. A query result for a contact the row showed earlier is
    // dropped.
    private IContact boundContact;

    public TeamContactSelectHolder() {
        super(true);
    }

    @Override
    public void refresh(ContactDataAdapter adapter, int position, ContactItem item) {
        super.refresh(adapter, position, item);
        final IContact contact = item.getContact();
        // Stored before the query starts so the callback can compare against it; without this, a
        // recycled row could show another team's message.
        boundContact = contact;
        // contact type 2 is a team
        if (contact.getContactType() != 2) {
            desc.setVisibility(View.GONE);
            return;
        } else {
            // The anchor is an empty team message stamped with the current time, so QUERY_OLD with
            // a limit of 10 asks for up to ten earlier messages; only the first message in the
            // result is used.
            final Team team = NimUIKit.getTeamProvider().getTeamById(contact.getContactId());

            // show the latest team message as the description
            NIMClient.getService(MsgService.class).queryMessageListEx(
                    MessageBuilder.createEmptyMessage(team.getId(), SessionTypeEnum.Team, System.currentTimeMillis()), QueryDirectionEnum.QUERY_OLD, 10, false)
                    .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                        @Override
                        public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                            if (boundContact != contact) {
                                return;
                            }

                            // A failed query, a null list and an empty list all hide the
                            // description, so no text from an earlier binding stays visible.
                            if(code != ResponseCode.RES_SUCCESS || messages == null || messages.isEmpty()){
                                desc.setVisibility(View.GONE);
                            }else{
                                IMMessage message = messages .get(0);
                                String name = TeamHelper.getTeamMemberDisplayName(team.getId(), message.getFromAccount());
                                // descOfMsg runs twice here; when it returns null or "" the whole
                                // line is empty and desc is hidden, as for notification and tip
                                // digests from getDefaultDigest. An image from a member named M
                                // gives "M：[图片]".
                                String descStr = TextUtils.isEmpty(descOfMsg(message)) ? "" : name + "："+ descOfMsg(message);
                                if(!TextUtils.isEmpty(descStr)){
                                    desc.setVisibility(View.VISIBLE);
                                    desc.setText(descStr);
                                }else{
                                    desc.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Text messages yield their own content, tip messages and messages with an attachment yield a
     * digest, and any other message without an attachment yields "[未知]".
     */
    String descOfMsg(IMMessage recent) {
        String content = null;
        if (recent.getMsgType() == MsgTypeEnum.text) {
            content = recent.getContent();
        } else if (recent.getMsgType() == MsgTypeEnum.tip) {
            Map<String, Object> remoteExtension = recent.getRemoteExtension();
            if (remoteExtension != null && !remoteExtension.isEmpty()) {
                content = (String) remoteExtension.get("content");
            }

            content = null;
            if (null == content) {
                // The digest comes from the configured recent customization only when it is a
                // DefaultRecentCustomization; any other customization falls back to this class's
                // getDefaultDigest.
                content = NimUIKitImpl.getRecentCustomization() instanceof DefaultRecentCustomization ? ((DefaultRecentCustomization) NimUIKitImpl.getRecentCustomization()).getDefaultDigest(recent) : this.getDefaultDigest(recent);
            }
        } else {
            if (recent.getAttachment() == null) {
                return "[未知]";
            }

            content = null;

            if (null == content) {
                content = NimUIKitImpl.getRecentCustomization() instanceof DefaultRecentCustomization ? ((DefaultRecentCustomization) NimUIKitImpl.getRecentCustomization()).getDefaultDigest(recent) : this.getDefaultDigest(recent);
            }

        }
        return content;
    }

    /**
     * Maps a message type to a fixed bracketed label: text returns the message content,
     * notification and tip return "", which makes refresh hide the line, and any unlisted type
     * gets "[自定义消息] " with its trailing space.
     */
    public String getDefaultDigest(IMMessage recent) {
        String content = null;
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
            case notification:
                content = "";
                break;
            case tip:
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
