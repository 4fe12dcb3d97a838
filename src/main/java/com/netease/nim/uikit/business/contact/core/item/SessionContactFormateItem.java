/*
 * A contact list item of type SESSION that also carries the session type and a text of the last
 * exchange.
 */
package com.netease.nim.uikit.business.contact.core.item;

import com.netease.nim.uikit.business.contact.core.model.IContact;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class SessionContactFormateItem extends ContactItem {

    private SessionTypeEnum sessionType;
    private String recentTalk;

    public SessionContactFormateItem(IContact contact, String recentValue,SessionTypeEnum sessionType) {
        super(contact,  ItemTypes.SESSION);
        this.recentTalk = recentValue;
        this.sessionType = sessionType;
    }

    public String getRecentTalk() {
        return recentTalk;
    }

    /**
     * Returns the contact given to the constructor and stored by the parent class.
     */
    @Override
    public IContact getContact() {
        return contact;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }
}
