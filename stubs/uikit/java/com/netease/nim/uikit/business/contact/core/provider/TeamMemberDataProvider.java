package com.netease.nim.uikit.business.contact.core.provider;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.query.TextQuery;
import com.netease.nim.uikit.business.contact.core.util.ContactHelper;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the NIM UIKit's team member source (not served): members are loaded once per team,
 * then served from memory as type-3 rows.
 */
public class TeamMemberDataProvider {

    public interface LoadTeamMemberCallback {
        void onResult(boolean success);
    }

    private static final Map<String, List<TeamMember>> members = new HashMap<>();

    public static void loadTeamMemberDataAsync(final String tid, final LoadTeamMemberCallback callback) {
        NimUIKit.getTeamProvider().fetchTeamMemberList(tid, new SimpleCallback<List<TeamMember>>() {
            @Override
            public void onResult(boolean success, List<TeamMember> result, int code) {
                if (success && result != null) {
                    synchronized (members) {
                        members.put(tid, result);
                    }
                }
                if (callback != null) {
                    callback.onResult(success);
                }
            }
        });
    }

    public static List<AbsContactItem> provide(TextQuery query, String tid) {
        List<TeamMember> list;
        synchronized (members) {
            list = members.get(tid);
        }
        List<AbsContactItem> items = new ArrayList<>();
        for (TeamMember m : list == null ? new ArrayList<TeamMember>() : list) {
            ContactItem item = new ContactItem(ContactHelper.makeContactFromTeamMember(tid, m), 3);
            if (ContactSearch.hit(item.getContact().getDisplayName(), query) || ContactSearch.hit(m.getAccount(), query)) {
                items.add(item);
            }
        }
        return items;
    }
}
