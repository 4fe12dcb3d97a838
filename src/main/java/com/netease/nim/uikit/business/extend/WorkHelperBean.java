/*
 * A system-session entry keyed by ExtendEnum.GCB_HELPER. The full constructor uses its contactId
 * for both id arguments and its name, fixes the session type to System and the message type to
 * text, and passes the message id, status, unread count, content, time, attachment and tag to
 * ExtendBean.
 */
package com.netease.nim.uikit.business.extend;

import com.netease.nim.uikit.business.extend.base.ExtendBean;
import com.netease.nim.uikit.business.extend.base.ExtendEnum;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class WorkHelperBean extends ExtendBean  {
    /**
     * Fields stay at whatever ExtendBean's no-argument constructor sets.
     */
    public WorkHelperBean() {
        super();
    }

    public WorkHelperBean(String recentMessageId, MsgStatusEnum msgStatus, int unReadCount, String content, long time, MsgAttachment attachment, long tag) {
        super(ExtendEnum.GCB_HELPER.contactId, ExtendEnum.GCB_HELPER.contactId, ExtendEnum.GCB_HELPER.name, SessionTypeEnum.System, recentMessageId, MsgTypeEnum.text, msgStatus,unReadCount,content,time,attachment,tag);
    }


}
