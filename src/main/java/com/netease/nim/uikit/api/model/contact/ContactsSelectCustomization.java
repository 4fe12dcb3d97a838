package com.netease.nim.uikit.api.model.contact;

import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;

import java.util.List;

public interface ContactsSelectCustomization extends ContactsCustomization {
    /**
     * Receives the clicked function item along with the current unselected and selected account
     * lists.
     */
    void onFuncItemClickWithSelected(AbsContactItem item, List<String> unselected, List<String> selected);
}
