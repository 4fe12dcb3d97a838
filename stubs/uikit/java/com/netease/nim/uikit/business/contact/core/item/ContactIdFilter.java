package com.netease.nim.uikit.business.contact.core.item;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NIM UIKit's id filter (not served): with exclude, the rows of these ids are
 * filtered; without, every row but these ids is.
 */
public class ContactIdFilter implements ContactItemFilter {
    private final ArrayList<String> ids;
    private final boolean exclude;

    public ContactIdFilter(List<String> ids) {
        this(ids, true);
    }

    public ContactIdFilter(List<String> ids, boolean exclude) {
        this.ids = ids == null ? new ArrayList<String>() : new ArrayList<>(ids);
        this.exclude = exclude;
    }

    @Override
    public boolean filter(AbsContactItem item) {
        if (!(item instanceof ContactItem)) {
            return false;
        }
        boolean listed = ids.contains(((ContactItem) item).getContact().getContactId());
        return exclude == listed;
    }
}
