package com.netease.nim.uikit.business.contact.core.item;

import com.netease.nim.uikit.business.contact.core.model.IContact;
import com.netease.nim.uikit.business.contact.core.util.ContactHelper;

/**
 * Stand-in for the NIM UIKit's contact row (not served): one contact, grouped by the first letter
 * of its name (pinyin for Chinese names).
 */
public class ContactItem extends AbsContactItem {
    protected final IContact contact;
    private final int itemType;

    public ContactItem(IContact contact, int itemType) {
        this.contact = contact;
        this.itemType = itemType;
    }

    public IContact getContact() {
        return contact;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public String belongsGroup() {
        String key = sortKey();
        char c = key.isEmpty() ? '#' : Character.toUpperCase(key.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    @Override
    public String sortKey() {
        return ContactHelper.pinyin(contact.getDisplayName());
    }
}
