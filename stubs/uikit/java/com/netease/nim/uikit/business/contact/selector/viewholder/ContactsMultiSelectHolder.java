package com.netease.nim.uikit.business.contact.selector.viewholder;

/**
 * Stand-in for the NIM UIKit's multi-pick selector row (not served).
 */
public class ContactsMultiSelectHolder extends ContactsSelectHolder {
    public ContactsMultiSelectHolder() {
        super(true);
    }
}
