package com.netease.nim.uikit.api.model.contact;

import java.util.List;

/**
 * Stand-in for the NIM UIKit's friend-list observer (not served).
 */
public interface ContactChangedObserver {
    void onAddedOrUpdatedFriends(List<String> accounts);

    void onDeletedFriends(List<String> accounts);

    void onAddUserToBlackList(List<String> accounts);

    void onRemoveUserFromBlackList(List<String> accounts);
}
