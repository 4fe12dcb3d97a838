/*
 * A system-session entry whose full constructor takes its contact id and name from
 * ExtendEnum.NEW_FREND, the same values NewFrendBean uses. It fixes the session type to System and
 * the message type to text, and passes the remaining values to ExtendBean.
 */
package com.netease.nim.uikit.business.extend;

import com.netease.nim.uikit.business.extend.base.ExtendBean;
import com.netease.nim.uikit.business.extend.base.ExtendEnum;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class NewFrendInvitationBean extends ExtendBean {
    /**
     * Leaves every field to ExtendBean's no-argument constructor.
     */
    public NewFrendInvitationBean() {
    }

    public NewFrendInvitationBean(String recentMessageId, MsgStatusEnum msgStatus, int unReadCount, String content, long time, MsgAttachment attachment, long tag) {
        super(ExtendEnum.NEW_FREND.contactId, ExtendEnum.NEW_FREND.contactId, ExtendEnum.NEW_FREND.name, SessionTypeEnum.System, recentMessageId, MsgTypeEnum.text, msgStatus, unReadCount, content, time, attachment, tag);
    }
}
