package com.netease.nim.uikit.business.contact.selector.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.model.contact.ContactsSelectCustomization;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.viewholder.AbsContactViewHolder;
import com.netease.nim.uikit.business.contact.selector.fragment.ContactSelectFragment;
import com.netease.nim.uikit.business.contact.selector.func.IContactFuncItemProvide;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NIM UIKit's contact selector screen (not served): hosts the app's
 * ContactSelectFragment with a search box, heads it with the function rows of the app's
 * IContactFuncItemProvide, and feeds a team pick (from the team list row) back into the selection.
 */
public class ContactSelectActivity extends UI {
    private ContactSelectFragment fragment;
    private IContactFuncItemProvide provide;
    private SearchView searchView;

    public static void startActivityForResult(Context context, ContactSelectFragment.Option option,
                                              IContactFuncItemProvide provide, int requestCode) {
        Intent intent = new Intent(context, ContactSelectActivity.class);
        intent.putExtra(ContactSelectFragment.EXTRA_DATA, option);
        if (provide != null) {
            intent.putExtra(ContactSelectFragment.EXTRA_FUNC, provide);
        }
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_contacts_select_activity);
        ToolBarOptions options = new NimToolBarOptions();
        setToolBar(R.id.toolbar, options);
        searchView = findView(R.id.contact_search_view);

        provide = (IContactFuncItemProvide) getIntent().getSerializableExtra(ContactSelectFragment.EXTRA_FUNC);
        fragment = new ContactSelectFragment();
        if (provide != null) {
            fragment.setCustomization(new FuncCustomization());
        }
        addFragment(fragment);
        searchView.setOnQueryTextListener(fragment);
    }

    public void setSearchVisibility(boolean visible) {
        if (searchView != null) {
            searchView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != IContactFuncItemProvide.REQUEST_CODE_TEAMLIST || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> ids = data.getStringArrayListExtra("multiResult");
        ArrayList<String> teams = data.getStringArrayListExtra("witchTeam");
        if (ids == null) {
            return;
        }
        ArrayList<Integer> types = new ArrayList<>();
        ArrayList<Integer> sessionTypes = new ArrayList<>();
        for (String id : ids) {
            boolean team = teams != null && teams.contains(id);
            types.add(team ? 2 : 1);
            sessionTypes.add(team ? SessionTypeEnum.Team.getValue() : SessionTypeEnum.P2P.getValue());
        }
        if (data.getBooleanExtra("selectComplete", false)) {
            fragment.onSelectedWithOutDialog(ids, sessionTypes, data.getStringExtra("forwardMsg"));
        } else {
            fragment.setItemSelected(ids, types, sessionTypes);
        }
    }

    /** The provider's rows; a tap hands the provider the current picks and lets it act. */
    private class FuncCustomization implements ContactsSelectCustomization {
        @Override
        @SuppressWarnings("unchecked")
        public Class<? extends AbsContactViewHolder<? extends AbsContactItem>> onGetFuncViewHolderClass() {
            return provide.getFuncViewHolderClass();
        }

        @Override
        @SuppressWarnings("unchecked")
        public List<AbsContactItem> onGetFuncItems() {
            return provide.provide();
        }

        @Override
        public void onFuncItemClick(AbsContactItem item) {
            option(new ArrayList<String>(), new ArrayList<String>());
            provide.handle(ContactSelectActivity.this, item);
        }

        @Override
        public void onFuncItemClickWithSelected(AbsContactItem item, List<String> selected, List<String> teams) {
            option(selected, teams);
            provide.handle(ContactSelectActivity.this, item);
        }

        private void option(List<String> selected, List<String> teams) {
            IContactFuncItemProvide.ContactExceptedOption o = provide.getOption();
            if (o == null) {
                o = new IContactFuncItemProvide.ContactExceptedOption();
            }
            ContactSelectFragment.Option option = fragment.getOption();
            o.selectMode = option.multi ? IContactFuncItemProvide.Select.multi : IContactFuncItemProvide.Select.single;
            o.selectedWithDialog = option.selectedWithDialog;
            o.itemDisableFilter = option.itemDisableFilter;
            o.alreadySelectedWithoutShowAccounts = option.alreadySelectedWithoutShowAccounts;
            o.DialogTypeForwardContent = option.DialogTypeForwardContent;
            o.selectedAccount = new ArrayList<>(selected);
            o.selectedTeamId = new ArrayList<>(teams);
            provide.setOption(o);
        }
    }
}
