/*
 * A fixed system-session entry for the new-friend item. The full constructor sets both id
 * arguments to ExtendEnum.NEW_FREND.contactId, the name to NEW_FREND.name, the session type to
 * System and the message type to text, and passes every other value through.
 */
package com.netease.nim.uikit.business.extend;

import com.netease.nim.uikit.business.extend.base.ExtendBean;
import com.netease.nim.uikit.business.extend.base.ExtendEnum;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class NewFrendBean extends ExtendBean {

    /**
     * Leaves every field to ExtendBean's no-argument constructor.
     */
    public NewFrendBean() {
    }


    public NewFrendBean(String recentMessageId, MsgStatusEnum msgStatus, int unReadCount, String content, long time, MsgAttachment attachment, long tag) {
        super(ExtendEnum.NEW_FREND.contactId, ExtendEnum.NEW_FREND.contactId, ExtendEnum.NEW_FREND.name, SessionTypeEnum.System, recentMessageId, MsgTypeEnum.text, msgStatus, unReadCount, content, time, attachment, tag);
    }
}
