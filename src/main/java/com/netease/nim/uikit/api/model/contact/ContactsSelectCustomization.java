package com.netease.nim.uikit.api.model.contact;

import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;

import java.util.List;

public interface ContactsSelectCustomization extends ContactsCustomization {
    /**
     * Receives the clicked function item along with the ids picked so far and, among them, the
     * team ids.
     */
    void onFuncItemClickWithSelected(AbsContactItem item, List<String> selected, List<String> selectedTeams);
}
