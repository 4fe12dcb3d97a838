/*
 * Declares what a function entry in the contact selector must offer: a view holder class for its
 * rows, the items to show, a handler that takes a Context and one of those items, a string filter,
 * and a ContactExceptedOption that carries selection state. The interface extends Serializable and
 * its nested option implements it, so an implementation and its option can be serialized together.
 */
package com.netease.nim.uikit.business.contact.selector.func;

import android.content.Context;

import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItemFilter;
import com.netease.nim.uikit.business.contact.core.viewholder.AbsContactViewHolder;
import com.netease.nim.uikit.business.contact.selector.fragment.ContactSelectFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public interface IContactFuncItemProvide<T extends AbsContactViewHolder<? extends AbsContactItem>> extends Serializable {

    /**
     * The four codes are distinct, from 1 to 4, so a new entry needs a value outside that range to
     * be told apart from these.
     */
    public static final int REQUEST_CODE_TEAMLIST = 1;//群列表回调
    public static final int REQUEST_CODE_ORGANIZE = 2;//组织架构回调
    public static final int REQUEST_CODE_EXTERNAL_FRENDS = 3;//外部联系人回调
    public static final int REQUEST_CODE_PHONE_CONTACT = 4;//设备通讯录联系人回调


    public void setOption(ContactExceptedOption option);
    public ContactExceptedOption getOption();

    /**
     * The bound on T makes the returned class a subtype of AbsContactViewHolder for some
     * AbsContactItem type.
     */
    public Class<T> getFuncViewHolderClass();
    public List<AbsContactItem> provide();
    public void handle(Context context, AbsContactItem item);

    public List<String> getFilter();
    public void setFilter(String... filter);

    enum Select {
        multi,
        single,
        nope
    }

    /**
     * Every field is public and mutable; the three unset ones start as null, both selected lists
     * start empty but not null, and the two modes start at nope and NOPE.
     */
    class ContactExceptedOption implements Serializable {
        // 会话类型文字描述
        public String DialogTypeForwardContent = null;
        // 注意：该过滤器使用来过滤item显示为不能点击的对象
        public ContactItemFilter itemDisableFilter = null;
        // 已经是选中状态的联系人/群组，也不进行回传
        public ArrayList<String> alreadySelectedWithoutShowAccounts = null;
        // 定制单选/多选
        public Select selectMode = Select.nope;
        // 存储已经选择了的人
        public ArrayList<String> selectedAccount = new ArrayList<>();
        // 存储已经选择了的群
        public ArrayList<String> selectedTeamId = new ArrayList<>();
        // 是否需要对话框确认
        public ContactSelectFragment.SelectDialogType selectedWithDialog = ContactSelectFragment.SelectDialogType.NOPE;
    }

}
