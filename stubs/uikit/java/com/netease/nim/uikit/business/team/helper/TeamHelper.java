package com.netease.nim.uikit.business.team.helper;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.core.item.ContactIdFilter;
import com.netease.nim.uikit.business.contact.selector.fragment.ContactSelectFragment;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;

/**
 * Stand-in for the NIM UIKit's team helper (not served).
 */
public class TeamHelper {

    /** A member's nick in the team, else their display name. */
    public static String getTeamMemberDisplayName(String tid, String account) {
        TeamMember member = NimUIKit.getTeamProvider().getTeamMember(tid, account);
        if (member != null && !TextUtils.isEmpty(member.getTeamNick())) {
            return member.getTeamNick();
        }
        return UserInfoHelper.getUserDisplayName(account);
    }

    /** Selector options for picking friends to start a team with (members already in are greyed). */
    public static ContactSelectFragment.Option getCreateContactSelectOption(ArrayList<String> memberAccounts,
                                                                            int teamCapacity) {
        ContactSelectFragment.Option option = new ContactSelectFragment.Option();
        option.title = "发起群聊";
        option.type = ContactSelectFragment.ContactSelectType.BUDDY;
        option.multi = true;
        int members = memberAccounts == null ? 0 : memberAccounts.size();
        option.maxSelectNum = Math.max(1, teamCapacity - members);
        option.maxSelectedTip = "最多选择" + option.maxSelectNum + "人";
        if (memberAccounts != null) {
            option.itemDisableFilter = new ContactIdFilter(memberAccounts, true);
        }
        return option;
    }
}
