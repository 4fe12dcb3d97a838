package com.netease.nim.uikit.business.contact.core.item;

/**
 * Stand-in for the NIM UIKit's contact list row (not served): its type (view holder) and the group
 * it belongs to (a letter; null = the head group of function rows).
 */
public abstract class AbsContactItem {
    public abstract int getItemType();

    public abstract String belongsGroup();

    /** The text rows are sorted by inside their group. */
    public String sortKey() {
        return "";
    }
}
