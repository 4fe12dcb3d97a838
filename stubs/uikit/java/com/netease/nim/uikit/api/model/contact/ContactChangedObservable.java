package com.netease.nim.uikit.api.model.contact;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NIM UIKit's friend-list observable (not served): relays NIM's friend changes
 * to the registered observers (main thread).
 */
public class ContactChangedObservable {
    private final List<ContactChangedObserver> observers = new ArrayList<>();

    public ContactChangedObservable() {
        NIMClient.getService(FriendServiceObserve.class).observeFriendChangedNotify(new Observer<FriendChangedNotify>() {
            @Override
            public void onEvent(FriendChangedNotify notify) {
                List<String> changed = new ArrayList<>();
                for (Friend f : notify.getAddedOrUpdatedFriends()) {
                    changed.add(f.getAccount());
                }
                for (ContactChangedObserver o : new ArrayList<>(observers)) {
                    if (!changed.isEmpty()) {
                        o.onAddedOrUpdatedFriends(changed);
                    }
                    if (!notify.getDeletedFriends().isEmpty()) {
                        o.onDeletedFriends(notify.getDeletedFriends());
                    }
                }
            }
        }, true);
    }

    public synchronized void registerObserver(ContactChangedObserver observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register && !observers.contains(observer)) {
            observers.add(observer);
        } else if (!register) {
            observers.remove(observer);
        }
    }
}
