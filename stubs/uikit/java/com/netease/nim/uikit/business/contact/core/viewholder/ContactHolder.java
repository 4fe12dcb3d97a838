package com.netease.nim.uikit.business.contact.core.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.business.contact.core.model.IContact;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

/**
 * Stand-in for the NIM UIKit's contact row (not served): avatar, name, an optional description
 * and an optional action button (invite), hidden by default.
 */
public class ContactHolder extends AbsContactViewHolder<ContactItem> {
    protected View headLayout;
    protected HeadImageView head;
    protected TextView name;
    protected TextView desc;
    protected TextView invite;

    @Override
    public View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.nim_contacts_item, null);
        headLayout = view.findViewById(R.id.head_layout);
        head = (HeadImageView) view.findViewById(R.id.contacts_item_head);
        name = (TextView) view.findViewById(R.id.contacts_item_name);
        desc = (TextView) view.findViewById(R.id.contacts_item_desc);
        invite = (TextView) view.findViewById(R.id.contacts_item_invite);
        return view;
    }

    @Override
    public void refresh(ContactDataAdapter adapter, int position, ContactItem item) {
        IContact contact = item.getContact();
        head.setVisibility(View.VISIBLE);
        if (contact.getContactType() == 2) {
            head.loadTeamIconByTeam(NimUIKit.getTeamProvider().getTeamById(contact.getContactId()));
        } else {
            head.loadBuddyAvatar(contact.getContactId());
        }
        name.setText(contact.getDisplayName());
        desc.setVisibility(View.GONE);
        invite.setVisibility(View.GONE);
    }
}
