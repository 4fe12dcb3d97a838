package com.netease.nim.uikit.business.contact.core.provider;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.item.ItemTypes;
import com.netease.nim.uikit.business.contact.core.query.IContactDataProvider;
import com.netease.nim.uikit.business.contact.core.query.TextQuery;
import com.netease.nim.uikit.business.contact.core.util.ContactHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NIM UIKit's contact source (not served): rows of the given item types from the
 * NIM caches: friends (1), teams (2; 131073 normal only, 131074 advanced only), the app's phone
 * contacts (5) and recent sessions (6).
 */
public class ContactDataProvider implements IContactDataProvider {
    private int[] itemTypes;

    public ContactDataProvider(int... itemTypes) {
        this.itemTypes = itemTypes;
    }

    public void setItemTypes(int... itemTypes) {
        this.itemTypes = itemTypes;
    }

    @Override
    public List<AbsContactItem> provide(TextQuery query) {
        List<AbsContactItem> items = new ArrayList<>();
        for (int type : itemTypes) {
            switch (type) {
                case ItemTypes.FRIEND:
                    for (String account : NIMClient.getService(FriendService.class).getFriendAccounts()) {
                        ContactItem item = new ContactItem(ContactHelper.makeContactFromUserInfo(account), ItemTypes.FRIEND);
                        if (ContactSearch.hit(item.getContact().getDisplayName(), query) || ContactSearch.hit(account, query)) {
                            items.add(item);
                        }
                    }
                    break;
                case ItemTypes.TEAM:
                case ItemTypes.TEAMS_NORMAL:
                case ItemTypes.TEAMS_ADVANCED:
                    for (Team team : NimUIKit.getTeamProvider().getAllTeams()) {
                        boolean kind = type == ItemTypes.TEAM
                                || (type == ItemTypes.TEAMS_NORMAL) == (team.getType() == TeamTypeEnum.Normal);
                        if (kind && team.isMyTeam() && ContactSearch.hitTeam(team, query)) {
                            items.add(new ContactItem(ContactHelper.makeContactFromTeam(team), ItemTypes.TEAM));
                        }
                    }
                    break;
                case ItemTypes.PHONE:
                    List<AbsContactItem> phones = PhoneContactDataProvider.provide(query, NimUIKit.getContext());
                    if (phones != null) {
                        items.addAll(phones);
                    }
                    break;
                case ItemTypes.SESSION:
                    items.addAll(SessionDataProvider.provide(query));
                    break;
                default:
                    break;
            }
        }
        return items;
    }
}
