package com.netease.nim.uikit.business.contact.selector.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.core.model.IContact;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NIM UIKit's picked-avatars strip (not served): one avatar per picked contact
 * plus a trailing empty cell (so getCount() is picks + 1). Accounts given as "selected without
 * showing" are never added. Picked names (when known) are recorded in
 * NimUIKit.getSelectedUsersMap().
 */
public class ContactSelectAvatarAdapter extends BaseAdapter {
    private final Context context;
    private final List<IContact> selected = new ArrayList<>();
    private ArrayList<String> hidden = new ArrayList<>();

    public ContactSelectAvatarAdapter(Context context) {
        this.context = context;
    }

    public void setAlreadySelectedWithoutShowAccounts(ArrayList<String> accounts) {
        hidden = accounts == null ? new ArrayList<String>() : accounts;
    }

    public void addContact(IContact contact) {
        if (contact == null || hidden.contains(contact.getContactId())) {
            return;
        }
        for (IContact c : selected) {
            if (c.getContactId().equals(contact.getContactId())) {
                return;
            }
        }
        selected.add(contact);
        if (!TextUtils.isEmpty(contact.getDisplayName())) {
            NimUIKit.getSelectedUsersMap().put(contact.getContactId(), contact.getDisplayName());
        }
    }

    public void removeContact(IContact contact) {
        for (int i = selected.size() - 1; i >= 0; i--) {
            if (selected.get(i).getContactId().equals(contact.getContactId())) {
                selected.remove(i);
            }
        }
    }

    public List<IContact> getSelectedContacts() {
        return new ArrayList<>(selected);
    }

    public void clearSeleted() {
        selected.clear();
    }

    @Override
    public int getCount() {
        return selected.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < selected.size() ? selected.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.nim_contact_select_area_item, parent, false);
        }
        HeadImageView head = (HeadImageView) convertView.findViewById(R.id.contact_select_area_image);
        IContact contact = (IContact) getItem(position);
        if (contact == null) {
            head.setImageDrawable(null);
        } else if (contact.getContactType() == 2) {
            head.loadTeamIconByTeam(NimUIKit.getTeamProvider().getTeamById(contact.getContactId()));
        } else {
            head.loadBuddyAvatar(contact.getContactId());
        }
        return convertView;
    }
}
