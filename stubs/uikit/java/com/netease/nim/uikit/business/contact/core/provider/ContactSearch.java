package com.netease.nim.uikit.business.contact.core.provider;

import android.text.TextUtils;

import com.netease.nim.uikit.business.contact.core.query.TextQuery;
import com.netease.nim.uikit.business.contact.core.util.ContactHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * Stand-in for the NIM UIKit's contact search (not served): a query hits a name (or its pinyin,
 * or initials), an alias or an account, ignoring case.
 */
public class ContactSearch {

    public static boolean hit(String text, TextQuery query) {
        if (query == null || TextUtils.isEmpty(query.text)) {
            return true;
        }
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String q = query.text.trim().toUpperCase();
        return text.toUpperCase().contains(q) || ContactHelper.pinyin(text).contains(q.replace(" ", ""));
    }

    public static boolean hitTeam(Team team, TextQuery query) {
        return hit(team.getName(), query) || hit(team.getId(), query);
    }

    public static boolean hitFriendAliasBeforeAccount(UserInfo user, TextQuery query) {
        return hit(UserInfoHelper.getUserAlias(user.getAccount()), query) || hit(user.getName(), query)
                || hit(user.getAccount(), query);
    }
}
