/*
 * Holds its values in private fields that have no setters, so everything is fixed once the full
 * constructor has run. Each getter returns its field unchanged, with no lookup into IM storage.
 * The no-argument constructor leaves the strings and enums null and the counts, time and tag zero.
 * Callers of getContactId or getSessionType on such an instance must therefore cope with null.
 */
package com.netease.nim.uikit.business.extend.base;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * A pseudo-session of the recent list (work bench, secretary, work helper, new friends, new
 * invitations): a RecentContact that no IM conversation stands behind.
 */
public class ExtendBean implements RecentContact {
    /**
     * The id that the recent list keys this entry by; it can be any string, because no IM account
     * has to exist behind it.
     */
    private String contactId;
    private String fromAccount;
    private String fromNick;
    private SessionTypeEnum sessionType;
    private String recentMessageId;
    private MsgTypeEnum msgType;
    private MsgStatusEnum msgStatus;
    /**
     * Taken as given, with no check against negative values.
     */
    private int unreadCount;
    private String content;
    /**
     * Stored as passed and never converted, so the caller decides its unit.
     */
    private long time;
    private MsgAttachment attachment;
    /**
     * Kept as a long, matching RecentContact's getTag.
     */
    private long tag;

    /**
     * Leaves every field at its Java default: null for objects, 0 for numbers.
     */
    public ExtendBean() {
    }

    /**
     * The arguments are assigned in parameter order. Several adjacent parameters are Strings, so
     * swapping contactId, fromAccount or fromNick still compiles, and callers must keep the order
     * exactly.
     */
    public ExtendBean(String contactId, String fromAccount, String fromNick, SessionTypeEnum sessionType,
                      String recentMessageId, MsgTypeEnum msgType, MsgStatusEnum msgStatus, int unreadCount,
                      String content, long time, MsgAttachment attachment, long tag) {
        this.contactId = contactId;
        this.fromAccount = fromAccount;
        this.fromNick = fromNick;
        this.sessionType = sessionType;
        this.recentMessageId = recentMessageId;
        this.msgType = msgType;
        this.msgStatus = msgStatus;
        this.unreadCount = unreadCount;
        this.content = content;
        this.time = time;
        this.attachment = attachment;
        this.tag = tag;
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public String getFromNick() {
        return fromNick;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getRecentMessageId() {
        return recentMessageId;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public MsgStatusEnum getMsgStatus() {
        return msgStatus;
    }

    @Override
    public int getUnreadCount() {
        // The count shown for the entry, exactly as built.
        return unreadCount;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public MsgAttachment getAttachment() {
        // Null unless the full constructor was given an attachment.
        return attachment;
    }

    @Override
    public long getTag() {
        return tag;
    }
}
