package com.netease.nim.uikit.business.contact.selector.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.business.contact.core.model.IContact;
import com.netease.nim.uikit.business.contact.core.viewholder.AbsContactViewHolder;
import com.netease.nim.uikit.business.contact.selector.adapter.ContactSelectAdapter;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

/**
 * Stand-in for the NIM UIKit's selector row (not served): avatar, name, a description line and,
 * when picking several, a check mark (dimmed for rows that cannot be picked).
 */
public class ContactsSelectHolder extends AbsContactViewHolder<ContactItem> {
    private final boolean multi;
    protected HeadImageView head;
    protected TextView name;
    protected TextView desc;
    protected ImageView select;

    public ContactsSelectHolder() {
        this(false);
    }

    public ContactsSelectHolder(boolean multi) {
        this.multi = multi;
    }

    @Override
    public View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.nim_contact_list_item, null);
        head = (HeadImageView) view.findViewById(R.id.img_head);
        name = (TextView) view.findViewById(R.id.tv_nickname);
        desc = (TextView) view.findViewById(R.id.tv_desc);
        select = (ImageView) view.findViewById(R.id.imgSelect);
        return view;
    }

    @Override
    public void refresh(ContactDataAdapter adapter, int position, ContactItem item) {
        IContact contact = item.getContact();
        if (contact.getContactType() == 2) {
            head.loadTeamIconByTeam(NimUIKit.getTeamProvider().getTeamById(contact.getContactId()));
        } else {
            head.loadBuddyAvatar(contact.getContactId());
        }
        name.setText(contact.getDisplayName());
        desc.setVisibility(View.GONE);
        if (multi && adapter instanceof ContactSelectAdapter) {
            select.setVisibility(View.VISIBLE);
            boolean enabled = adapter.isEnabled(position);
            boolean checked = ((ContactSelectAdapter) adapter).isSelected(position);
            select.setImageResource(checked ? R.drawable.nim_contact_checkbox_checked : R.drawable.nim_contact_checkbox_unchecked);
            select.setAlpha(enabled ? 1f : 0.4f);
        } else {
            select.setVisibility(View.GONE);
        }
    }
}
