/*
 * Supplies the fixed function entries at the top of a contact list (organisation, phone contacts,
 * groups, external friends, customers) and acts when one is tapped. provide() builds the list from
 * five shared static instances, leaving out any whose Chinese label is in the filter. handle() and
 * the nested view holder identify an entry only by comparing its reference against those same
 * instances, so listed entries must be those constants. The option object holds the selection mode
 * and selection state that handle() forwards when it opens the group list.
 */
package com.brisavio.im.contact.excepted;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisavio.common.baseUtils.Utils;
import com.brisavio.im.main.activity.PhoneContactActivity;
import com.brisavio.im.main.activity.TeamListActivity;
import com.brisavio.main.R;
import com.brisavio.webView.CommonActivityWebView;
import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ItemTypes;
import com.netease.nim.uikit.business.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.business.contact.core.viewholder.AbsContactViewHolder;
import com.netease.nim.uikit.business.contact.selector.func.IContactFuncItemProvide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactExceptedItem extends AbsContactItem implements IContactFuncItemProvide {

    /**
     * Shared marker instances, each built with a default option. They are matched by reference in
     * handle() and refresh(), so a newly constructed ContactExceptedItem never equals any of them.
     */
    static final ContactExceptedItem ORGANIZE = new ContactExceptedItem();


    static final ContactExceptedItem EXTERNAL_FRENDS = new ContactExceptedItem();

    static final ContactExceptedItem PHONE_CONTACT = new ContactExceptedItem();//点击跳转到手机联系人界面
    static final ContactExceptedItem TEAM_LIST = new ContactExceptedItem();//点击跳转到群列表界面
    static final ContactExceptedItem MY_CUSTOMER = new ContactExceptedItem();//我的客户


    /**
     * Selection settings read by handle(). The no-argument constructor creates a default one, and
     * the other constructors store the given instance as is.
     */
    private ContactExceptedOption option;

    /**
     * Labels of entries that provide() leaves out. It stays null until a filter is set, and
     * getFilter() treats null as empty.
     */
    private List<String> filter;

    public ContactExceptedItem() {
        this.option = new ContactExceptedOption();
    }

    public ContactExceptedItem(ContactExceptedOption option) {
        this.option = option;
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the varargs array; calling with no filter
     * arguments gives an empty list.
     */
    public ContactExceptedItem(ContactExceptedOption option, String... filter) {
        this.option = option;
        this.filter = Arrays.asList(filter);
    }

    @Override
    public void setOption(ContactExceptedOption option) {
        this.option = option;
    }

    @Override
    public ContactExceptedOption getOption() {
        return this.option;
    }

    /**
     * A null argument keeps the current filter rather than clearing it.
     */
    @Override
    public void setFilter(String... filter) {
        if (filter != null) {
            this.filter = Arrays.asList(filter);
        }
    }

    @Override
    public List<String> getFilter() {
        // Returns a new empty list when no filter is set, so callers never get null; adding to
        // that list does not change the filter.
        return filter != null ? filter : new ArrayList<String>();
    }

    @Override
    public List<AbsContactItem> provide() {
        List<AbsContactItem> items = new ArrayList<>();
        // The order of these checks sets the display order. Matching is exact on the same Chinese
        // labels used in refresh(); for example, a filter of "手机联系人" yields four entries without
        // PHONE_CONTACT.
        if (!getFilter().contains("组织架构")) {
            items.add(ORGANIZE);
        }
        if (!getFilter().contains("手机联系人")) {
            items.add(PHONE_CONTACT);
        }
        if (!getFilter().contains("我的群组")) {
            items.add(TEAM_LIST);
        }
        if (!getFilter().contains("外部好友")) {
            items.add(EXTERNAL_FRENDS);
        }
        if (!getFilter().contains("我的客户")) {
            items.add(MY_CUSTOMER);
        }
        return items;
    }

    @Override
    public void handle(Context context, AbsContactItem item) {
        if (item == ORGANIZE) {
            if (option.selectMode == Select.nope) {

            }
        } else if (item == EXTERNAL_FRENDS) {


        } else if (item == PHONE_CONTACT) {
            // Opens the phone contact screen only if READ_CONTACTS is already granted. Otherwise
            // it passes the permission and a rationale text to Utils.grantedPermissions and opens
            // nothing in this call.
            if (Utils.hasPermission(context, Manifest.permission.READ_CONTACTS)) {
                Intent intent = new Intent(context, PhoneContactActivity.class);
                context.startActivity(intent);
            } else {
                Utils.grantedPermissions(context, new String[]{Manifest.permission.READ_CONTACTS}, context.getString(R.string.rationale_read_contacts));
            }
        } else if (item == TEAM_LIST) {
            // Converts the selection mode to the int passed to the group list: multi gives 2,
            // single gives 1, and any other mode, such as nope, stays 0.
            int type = 0;
            if (option.selectMode == Select.multi) {
                type = 2;
            } else if (option.selectMode == Select.single) {
                type = 1;
            }
            // Casting context to Activity means this entry needs an Activity context; otherwise it
            // throws ClassCastException. The option's selection fields are passed on unchanged,
            // with REQUEST_CODE_TEAMLIST as the request code.
            TeamListActivity.startActivityForResult((Activity) context, ItemTypes.TEAMS_ADVANCED, type,
                    getOption().selectedWithDialog, getOption().itemDisableFilter, getOption().selectedAccount, getOption().selectedTeamId,
                    getOption().alreadySelectedWithoutShowAccounts, getOption().DialogTypeForwardContent, REQUEST_CODE_TEAMLIST);
        } else if (item == MY_CUSTOMER) {
            Intent intent = new Intent(context, CommonActivityWebView.class);
            // String concatenation makes the router extra "/Customer/List?pushType=2" for the web
            // view screen.
            intent.putExtra("router", "/Customer/List?pushType=" + 2);
            context.startActivity(intent);
        }
    }

    /**
     * Returns the nested FuncViewHolder as the row holder class for these entries.
     */
    @Override
    public Class getFuncViewHolderClass() {
        return FuncViewHolder.class;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public String belongsGroup() {
        return null;
    }

    /**
     * Row view for one entry. inflate() caches the icon and label views, and refresh() fills them
     * by comparing the item against the shared constants.
     */
    public static final class FuncViewHolder extends AbsContactViewHolder<ContactExceptedItem> {
        private TextView funcName;

        private ImageView image;

        @Override
        public View inflate(LayoutInflater inflater) {
            // Inflated with no parent, so layout parameters on the layout's root are not resolved
            // against a container.
            View view = inflater.inflate(R.layout.func_contacts_item, null);
            image = (ImageView) view.findViewById(R.id.img_head);
            funcName = (TextView) view.findViewById(R.id.tv_func_name);
            return view;
        }

        @Override
        public void refresh(ContactDataAdapter contactAdapter, int position, ContactExceptedItem item) {
            // The labels set here are the same strings provide() checks against the filter.
            if (item == ORGANIZE) {
                funcName.setText("组织架构");
                image.setImageResource(R.drawable.organize);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (item == EXTERNAL_FRENDS){
                funcName.setText("外部好友");
                image.setImageResource(R.drawable.outside_frend);
            } else if (item == PHONE_CONTACT){
                funcName.setText("手机联系人");
                image.setImageResource(R.drawable.phone_contact);
            } else if (item == TEAM_LIST){
                funcName.setText("我的群组");
                image.setImageResource(R.drawable.my_team_list);
            } else if (item == MY_CUSTOMER){
                funcName.setText("我的客户");
                image.setImageResource(R.mipmap.icon_my_customer);
            }
        }
    }
}
