package com.netease.nim.uikit.business.uinfo;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * Stand-in for the NIM UIKit's user name helper (not served): names from the NIM cache, the alias
 * the user gave a friend, and the supplier ids kept in a profile's extension JSON.
 */
public class UserInfoHelper {

    /** The account's own name (its id when unknown). */
    public static String getUserName(String account) {
        NimUserInfo user = NimUIKit.getUserInfoProvider().getUserInfo(account);
        return user == null || TextUtils.isEmpty(user.getName()) ? account : user.getName();
    }

    /** The alias the user gave this friend, else the name. */
    public static String getUserAlias(String account) {
        Friend friend = NIMClient.getService(FriendService.class).getFriendByAccount(account);
        return friend != null && !TextUtils.isEmpty(friend.getAlias()) ? friend.getAlias() : getUserName(account);
    }

    /** The name shown in lists: "我" for the user, else alias or name. */
    public static String getUserDisplayName(String account) {
        return account != null && account.equals(NimUIKit.getAccount()) ? "我" : getUserAlias(account);
    }

    private static JSONObject extension(String account) {
        NimUserInfo user = NimUIKit.getUserInfoProvider().getUserInfo(account);
        if (user == null || TextUtils.isEmpty(user.getExtension())) {
            return null;
        }
        try {
            return JSON.parseObject(user.getExtension());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Supplier-side ("Dudu") accounts carry their customer id in the profile's extension. */
    public static boolean isDudu(String account) {
        return extension(account) != null;
    }

    /** The supplier customer id of the account, or null. */
    public static Long getCustomerId(String account) {
        JSONObject ext = extension(account);
        return ext == null ? null : ext.getLong("customerId");
    }
}
