package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.model.Friend;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the NIM SDK (not served): the friend list. Queries answer from the client's cache.
 */
public interface FriendService {
    List<String> getFriendAccounts();

    List<Friend> getFriends();

    boolean isMyFriend(String account);

    Friend getFriendByAccount(String account);

    /** Sends a friend request with a message to the account. */
    InvocationFuture<Void> addFriend(String account, String msg);

    /** Agrees to (or declines) the pending friend request of the account. */
    InvocationFuture<Void> ackAddFriendRequest(String account, boolean agree);

    InvocationFuture<Void> deleteFriend(String account);

    InvocationFuture<Void> updateFriendFields(String account, Map<FriendFieldEnum, Object> fields);
}
