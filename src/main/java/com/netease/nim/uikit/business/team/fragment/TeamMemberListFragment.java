/*
 * Hosts a search box above a team member contact list and filters that list as the user types.
 * onActivityCreated binds the search box. When the arguments carry a "teamId", it then creates a
 * ContactsFragment for that team and adds it through the host activity, which must be a UI. Every
 * text change forwards the whole current text to query, which passes it on to the contact
 * fragment.
 */
package com.netease.nim.uikit.business.team.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.contact.ContactsFragment;
import com.netease.nim.uikit.business.contact.core.item.ItemTypes;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.fragment.TFragment;

public class TeamMemberListFragment extends TFragment implements TextWatcher {

    private EditText searchEdit;

    private ContactsFragment fragment;

    public TeamMemberListFragment() {
        setContainerId(0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.team_member_contacts_list, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        searchEdit = (EditText) getView().findViewById(R.id.et_search_executelog);
        searchEdit.addTextChangedListener(this);

        // Without arguments no contact list is added, fragment stays null, and query ignores every
        // keystroke.
        Bundle bundle = getArguments();
        if(bundle != null) {
            addContactFragment(bundle.getString("teamId"));
        }
    }


    /**
     * 加载通讯录
     */
    private void addContactFragment(String teamId) {
        // 联系人列表
        fragment = new ContactsFragment();
        fragment.setContainerId(R.id.contact_fragment);
        fragment.setItemType(ItemTypes.TEAM_MEMBER);
        fragment.setTeamId(teamId);
        // The cast requires the host activity to extend UI; the instance returned by addFragment
        // is the one kept for later queries.
        UI activity = (UI) getActivity();
        fragment = (ContactsFragment) activity.addFragment(fragment);
    }

    /**
     * 通讯录列表搜索
     */
    public void query(String query) {
        // Guards against typing before a team id was supplied, when no contact fragment exists.
        if (fragment != null) {
            fragment.query(query);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The full text after each change is used, so typing "ab" queries "a" and then "ab", and
        // clearing the box queries the empty string.
        String key = s.toString();
        query(key);
    }
}
