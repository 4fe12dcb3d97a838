package com.netease.nim.uikit.business.contact.core.provider;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.SessionContactFormateItem;
import com.netease.nim.uikit.business.contact.core.query.TextQuery;
import com.netease.nim.uikit.business.contact.core.util.ContactHelper;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 会话列表数据源提供者。
 *
 */
public final class SessionDataProvider {

    /**
     * One item per recent session, in the order query returns them. The session type is passed
     * through so the item can tell team sessions from P2P ones.
     */
    public static List<AbsContactItem> provide(TextQuery query) {
        List<RecentContact> recentContacts = query(query);
        List<AbsContactItem> items = new ArrayList<>(recentContacts.size());
        for (RecentContact contact : recentContacts) {
            items.add(new SessionContactFormateItem(ContactHelper.makeContactFromSession(contact), descOfMsg(contact), contact.getSessionType()));
        }

        return items;
    }

    /**
     * Blocking call. With a query, non-matching sessions are removed in place from the list
     * returned by the SDK. Team sessions are matched on the team and P2P sessions on alias before
     * account. Any other session type, or a team or user not found locally, never matches and is
     * dropped.
     */
    private static final List<RecentContact> query(TextQuery query) {
        List<RecentContact> recentContact = NIMClient.getService(MsgService.class).queryRecentContactsBlock();
        if (query != null) {
            // 过滤掉不匹配搜索条件的会话
            Iterator<RecentContact> iter = recentContact.iterator();
            while (iter.hasNext()) {
                RecentContact contact = iter.next();
                boolean hit = false;
                if (contact.getSessionType() == SessionTypeEnum.Team) {
                    Team team = NimUIKit.getTeamProvider().getTeamById(contact.getContactId());
                    if (team != null) {
                        hit = ContactSearch.hitTeam(team, query);
                    }
                }
                if (contact.getSessionType() == SessionTypeEnum.P2P) {
                    UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(contact.getContactId());
                    if (userInfo != null) {
                        hit = ContactSearch.hitFriendAliasBeforeAccount(userInfo, query);
                    }
                }
                if (!hit) {
                    // Removal goes through the iterator because the list is being iterated.
                    iter.remove();
                }
            }
        }

        return recentContact;
    }

    /**
     * Text shows its content. Tip messages and any message with an attachment use the recent
     * customization's default digest. Everything else shows "[未知]".
     */
    static String descOfMsg(RecentContact recent) {
        String msgString = "";

        String digest = null;

        if (recent.getMsgType() == MsgTypeEnum.text) {
            msgString = recent.getContent();
        }
        else if (recent.getMsgType() == MsgTypeEnum.tip) {
            digest = null;
            if (digest == null) {
                digest = NimUIKitImpl.getRecentCustomization().getDefaultDigest(recent);
            }
            msgString = digest;
        }
        else if (recent.getAttachment() != null) {
            digest = null;
            if (digest == null) {
                digest = NimUIKitImpl.getRecentCustomization().getDefaultDigest(recent);
            }
            msgString = digest;
        }
        else {
            msgString = "[未知]";
        }

        return msgString;
    }
}
