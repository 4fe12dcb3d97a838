package com.netease.nim.uikit.business.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.contact.ContactsCustomization;
import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.business.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.business.contact.core.model.IContact;
import com.netease.nim.uikit.business.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.business.contact.core.provider.TeamContactDataProvider;
import com.netease.nim.uikit.business.contact.core.query.IContactDataProvider;
import com.netease.nim.uikit.business.contact.core.viewholder.ContactHolder;
import com.netease.nim.uikit.business.contact.core.viewholder.InviteContactHolder;
import com.netease.nim.uikit.business.contact.core.viewholder.LabelHolder;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.ui.liv.LetterIndexView;

import java.util.List;

/**
 * Stand-in for the NIM UIKit's contact list (not served): friends and teams by default, the
 * members of a team (item type 3 with setTeamId), or the phone contacts (type 5, drawn by the
 * app's InviteContactHolder); grouped by letter with a letter index, headed by the customization's
 * function rows, searchable with query(). A tap on a contact opens the chat.
 */
public class ContactsFragment extends TFragment {
    private int itemType = 0;
    private String teamId;
    private ContactsCustomization customization;
    private ContactDataAdapter adapter;
    private ListView listView;
    private String queryText;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setContactsCustomization(ContactsCustomization customization) {
        this.customization = customization;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nim_contacts, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ContactGroupStrategy groups = new ContactGroupStrategy();
        groups.add(ContactGroupStrategy.GROUP_NULL, -1, "");
        groups.addABC(0);
        IContactDataProvider provider;
        if (itemType == 3 && !TextUtils.isEmpty(teamId)) {
            provider = new TeamContactDataProvider(teamId, new TeamContactDataProvider.LoadTeamMemberComplete() {
                @Override
                public void loadComplete() {
                    reload();
                }
            }, 3);
        } else if (itemType != 0) {
            provider = new ContactDataProvider(itemType);
        } else {
            provider = new ContactDataProvider(1, 2);
        }
        adapter = new ContactDataAdapter(getActivity(), groups, provider) {
            @Override
            protected List<AbsContactItem> onNonDataItems() {
                return customization == null ? null : customization.onGetFuncItems();
            }
        };
        adapter.addViewHolder(-1, LabelHolder.class);
        adapter.addViewHolder(1, ContactHolder.class);
        adapter.addViewHolder(2, ContactHolder.class);
        adapter.addViewHolder(3, ContactHolder.class);
        adapter.addViewHolder(5, InviteContactHolder.class);
        if (customization != null) {
            adapter.addViewHolder(0, customization.onGetFuncViewHolderClass());
        }
        listView = findView(R.id.contact_list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowClick((AbsContactItem) adapter.getItem(position - listView.getHeaderViewsCount()));
            }
        });
        LetterIndexView index = findView(R.id.liv_index);
        index.setLetters(getResources().getStringArray(R.array.letter_list2));
        TextView hit = findView(R.id.tv_hit_letter);
        ImageView hitBg = findView(R.id.img_hit_letter);
        reload();
        adapter.createLivIndex(listView, index, hit, hitBg).show();
        NimUIKit.getContactChangedObservable().registerObserver(friendObserver, true);
    }

    @Override
    public void onDestroyView() {
        NimUIKit.getContactChangedObservable().registerObserver(friendObserver, false);
        super.onDestroyView();
    }

    private void onRowClick(AbsContactItem item) {
        if (item == null) {
            return;
        }
        if (item.getItemType() == 0 && customization != null) {
            customization.onFuncItemClick(item);
        } else if (item instanceof ContactItem) {
            IContact contact = ((ContactItem) item).getContact();
            if (contact.getContactType() == 2) {
                NimUIKit.startTeamSession(getActivity(), contact.getContactId());
            } else if (contact.getContactType() == 1 && NimUIKit.getContactEventListener() != null) {
                NimUIKit.getContactEventListener().onItemClick(getActivity(), contact.getContactId());
            } else if (contact.getContactType() == 1 || contact.getContactType() == 3) {
                NimUIKit.startP2PSession(getActivity(), contact.getContactId());
            }
        }
    }

    private void reload() {
        if (adapter == null) {
            return;
        }
        if (TextUtils.isEmpty(queryText)) {
            adapter.load(true);
        } else {
            adapter.query(queryText);
        }
    }

    /** Shows only the contacts hitting the text (all of them for empty text). */
    public void query(String text) {
        queryText = text;
        reload();
    }

    private final ContactChangedObserver friendObserver = new ContactChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            reload();
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            reload();
        }

        @Override
        public void onAddUserToBlackList(List<String> accounts) {
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> accounts) {
        }
    };
}
