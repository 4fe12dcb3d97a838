package com.netease.nim.uikit.api.model.contact;

import android.content.Context;

/**
 * Stand-in for the NIM UIKit's contact click hook (not served): set with
 * NimUIKit.setContactEventListener, called when a friend row of the contact list is tapped.
 */
public interface ContactEventListener {
    void onItemClick(Context context, String account);
}
