/*
 * A system-session entry keyed by ExtendEnum.WORK_BENCH. The full constructor uses its contactId
 * for both id arguments and its name, fixes the session type to System and the message type to
 * text, and forwards the message id, status, unread count, content, time, attachment and tag.
 */
package com.netease.nim.uikit.business.extend;

import com.netease.nim.uikit.business.extend.base.ExtendBean;
import com.netease.nim.uikit.business.extend.base.ExtendEnum;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class WorkBenchBean extends ExtendBean  {

    /**
     * Fields stay at whatever ExtendBean's no-argument constructor sets.
     */
    public WorkBenchBean() {
        super();
    }

    public WorkBenchBean(String recentMessageId, MsgStatusEnum msgStatus, int unReadCount, String content, long time, MsgAttachment attachment, long tag) {
        super(ExtendEnum.WORK_BENCH.contactId, ExtendEnum.WORK_BENCH.contactId, ExtendEnum.WORK_BENCH.name, SessionTypeEnum.System, recentMessageId, MsgTypeEnum.text, msgStatus, unReadCount, content, time, attachment,tag);
    }
}
