package com.netease.nim.uikit.business.contact.selector.adapter;

import android.content.Context;

import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.business.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.business.contact.core.query.IContactDataProvider;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the NIM UIKit's selector list adapter (not served): the contact list plus the ids
 * picked so far (kept across reloads and searches).
 */
public class ContactSelectAdapter extends ContactDataAdapter {
    private final Set<String> selected = new LinkedHashSet<>();
    private final List<ContactItem> selectedItems = new ArrayList<>();

    public ContactSelectAdapter(Context context, ContactGroupStrategy groupStrategy, IContactDataProvider provider) {
        super(context, groupStrategy, provider);
    }

    private String idAt(int position) {
        Object item = getItem(position);
        return item instanceof ContactItem ? ((ContactItem) item).getContact().getContactId() : null;
    }

    public boolean isSelected(int position) {
        String id = idAt(position);
        return id != null && selected.contains(id);
    }

    public void selectItem(int position) {
        String id = idAt(position);
        if (id != null && selected.add(id)) {
            selectedItems.add((ContactItem) getItem(position));
        }
        notifyDataSetChanged();
    }

    public void cancelItem(int position) {
        String id = idAt(position);
        if (id != null) {
            selected.remove(id);
            for (int i = selectedItems.size() - 1; i >= 0; i--) {
                if (selectedItems.get(i).getContact().getContactId().equals(id)) {
                    selectedItems.remove(i);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void cancelAll() {
        selected.clear();
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /** Marks these ids as picked; rows already loaded are taken as the picked items. */
    public void setAlreadySelectedAccounts(List<String> accounts) {
        if (accounts == null) {
            return;
        }
        selected.addAll(accounts);
        for (int i = 0; i < getCount(); i++) {
            String id = idAt(i);
            if (id != null && accounts.contains(id) && !containsItem(id)) {
                selectedItems.add((ContactItem) getItem(i));
            }
        }
        notifyDataSetChanged();
    }

    private boolean containsItem(String id) {
        for (ContactItem item : selectedItems) {
            if (item.getContact().getContactId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void load(boolean reload) {
        super.load(reload);
        takeSelectedRows();
    }

    @Override
    public void query(String text) {
        super.query(text);
        takeSelectedRows();
    }

    private void takeSelectedRows() {
        for (int i = 0; i < getCount(); i++) {
            String id = idAt(i);
            if (id != null && selected.contains(id) && !containsItem(id)) {
                selectedItems.add((ContactItem) getItem(i));
            }
        }
    }

    public List<ContactItem> getSelectedItem() {
        return new ArrayList<>(selectedItems);
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position) && !(getItem(position) instanceof AbsContactItem
                && ((AbsContactItem) getItem(position)).getItemType() < 0);
    }
}
