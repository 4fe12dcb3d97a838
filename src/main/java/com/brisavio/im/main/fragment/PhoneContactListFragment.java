/*
 * Fragment that inflates phone_contacts_list and embeds the library ContactsFragment, set to phone
 * items, in R.id.contact_fragment; query forwards search text to it.
 */
package com.brisavio.im.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brisavio.main.R;
import com.netease.nim.uikit.business.contact.ContactsFragment;
import com.netease.nim.uikit.business.contact.core.item.ItemTypes;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.fragment.TFragment;

/**
 * 联系人fragment
 */
public class PhoneContactListFragment extends TFragment {
    private ContactsFragment fragment;

    public PhoneContactListFragment() {
        setContainerId(0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.phone_contacts_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addContactFragment();
    }

    private void addContactFragment() {
        fragment = new ContactsFragment();
        fragment.setContainerId(R.id.contact_fragment);
        // Set before the fragment is handed to the activity, this selects phone contacts as the
        // list's item type.
        fragment.setItemType(ItemTypes.PHONE);
        UI activity = (UI) getActivity();
        // The host activity must be a UI; the returned instance is the one kept for query.
        fragment = (ContactsFragment)activity.addFragment(fragment);
    }

    public void query(String content) {
        // Null until onActivityCreated has run, so earlier queries are dropped rather than queued.
        if (fragment != null){
            fragment.query(content);
        }
    }
}
