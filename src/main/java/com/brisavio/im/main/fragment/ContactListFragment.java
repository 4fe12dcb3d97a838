/*
 * Contacts screen fragment. It sets up a title bar with a back arrow that finishes the host
 * activity and an add button that opens ContactAddActivity. It then embeds the library
 * ContactsFragment in R.id.contact_fragment with three custom function rows. Tapping the search
 * bar records the bar's on-screen geometry, hides it, registers this fragment with
 * GlobalSearchActivity and starts that search screen; transFinish shows the bar again.
 */
package com.brisavio.im.main.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisavio.im.contact.excepted.ContactExceptedItem;
import com.brisavio.im.main.activity.ContactAddActivity;
import com.brisavio.im.search.GlobalSearchActivity;
import com.brisavio.im.search.GlobalSearchTransListener;
import com.brisavio.main.R;
import com.netease.nim.uikit.api.model.contact.ContactsCustomization;
import com.netease.nim.uikit.business.contact.ContactsFragment;
import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.viewholder.AbsContactViewHolder;
import com.netease.nim.uikit.business.contact.selector.func.IContactFuncItemProvide;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.fragment.TFragment;

import java.util.List;

/**
 * 联系人fragment
 */
public class ContactListFragment extends TFragment implements GlobalSearchTransListener {

    /**
     * Supplies the function rows' view holder class, items and click handling to the embedded
     * contacts list; it is assigned in addContactFragment before the customization that reads it
     * is attached.
     */
    private IContactFuncItemProvide funcItemProvide;
    /**
     * Holds the instance returned by the host activity's addFragment, which is the one that gets
     * customized.
     */
    private ContactsFragment fragment;
    private TextView tvTitle,tvRight,searchView;
    private ImageView ivLeft;
    private String[] permissions = new String[]{
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    private View searchIcon, searchLayout;

    public ContactListFragment() {
        setContainerId(0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contacts_list, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tvTitle = findView(R.id.tvTitle);
        ivLeft = findView(R.id.ivLeft);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        tvRight = findView(R.id.tvRight);
        tvTitle.setText("联系人");
        tvRight.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(com.brisavio.common.R.mipmap.icon_add_dark);
        // The icon goes in the left slot of the right-hand text view, sized to its intrinsic
        // bounds.
        tvRight.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ContactAddActivity.class));
            }
        });
        searchIcon = getView().findViewById(R.id.search_icon);
        searchView = (TextView) getView().findViewById(R.id.et_search_executelog);
        searchLayout = getView().findViewById(R.id.layout_sech);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each screen position is an x, y pair; together with the bar's width and height,
                // they are put in the bundle so the search screen gets the bar's geometry and
                // hint.
                int[] location = new int[2];
                int[] locationItem = new int[2];
                int[] locationItem2 = new int[2];
                int[] size = new int[]{searchLayout.getWidth(), searchLayout.getHeight()};
                searchLayout.getLocationOnScreen(location);
                searchIcon.getLocationOnScreen(locationItem);
                searchView.getLocationOnScreen(locationItem2);
                Bundle bundle = new Bundle();
                bundle.putIntArray("searchLoca", location);
                bundle.putIntArray("searchSize", size);
                bundle.putIntArray("searchItemLoca", locationItem);
                bundle.putIntArray("searchItem2Loca", locationItem2);
                bundle.putCharSequence("searchHint", searchView.getHint());
                // transFinish is the only code here that shows the bar again; the fragment
                // registers itself in GlobalSearchActivity.transObserver on the next line.
                searchLayout.setVisibility(View.GONE);
                GlobalSearchActivity.transObserver.add(ContactListFragment.this);
                GlobalSearchActivity.startWithAnimation(getActivity(), bundle);
                // Zero for both enter and exit animations suppresses the default window transition
                // for this launch.
                getActivity().overridePendingTransition(0, 0);
            }
        });
        addContactFragment();
    }

    /**
     * Requires the host activity to be a UI, since it is cast in order to call addFragment; called
     * once from onActivityCreated.
     */
    private void addContactFragment() {
        // The labels are external friends, my groups and organization structure, used for the
        // custom function rows.
        funcItemProvide =
                new ContactExceptedItem(new IContactFuncItemProvide.ContactExceptedOption(),
                "外部好友","我的群组","组织架构" );
        fragment = new ContactsFragment();
        fragment.setContainerId(R.id.contact_fragment);
        UI activity = (UI) getActivity();
        // The returned fragment replaces the local one, so the customization below is set on the
        // instance the activity added.
        fragment = (ContactsFragment)activity.addFragment(fragment);
        // Each callback delegates to funcItemProvide; clicks also pass the host activity to the
        // handler.
        fragment.setContactsCustomization(new ContactsCustomization() {
            @Override
            public Class<? extends AbsContactViewHolder<? extends AbsContactItem>> onGetFuncViewHolderClass() {
                return funcItemProvide.getFuncViewHolderClass();
            }

            @Override
            public List<AbsContactItem> onGetFuncItems() {
                return funcItemProvide.provide();
            }

            @Override
            public void onFuncItemClick(AbsContactItem item) {
                funcItemProvide.handle(getActivity(), item);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void transFinish() {
        searchLayout.setVisibility(View.VISIBLE);
    }
}
