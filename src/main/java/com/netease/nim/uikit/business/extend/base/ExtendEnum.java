/*
 * Pairs each fixed extension entry with a display name and its ExtendBeanId contact id; every
 * entry's icon is an empty string. The constructor takes contactId before icon, unlike the field
 * order.
 */
package com.netease.nim.uikit.business.extend.base;

/**
 * @描述: 扩展枚举类
 */

public enum ExtendEnum {
    WORK_BENCH("工作台", ExtendBeanId.WORK_BENCH, ""),
    GCB_SEC("嘟嘟小秘", ExtendBeanId.GCB_SEC, ""),
    GCB_HELPER("嘟嘟小助手", ExtendBeanId.GCB_HELPER, ""),
    NEW_FREND("新的好友", ExtendBeanId.NEW_FREND, ""),
    NEW_INVITATION("新的邀请", ExtendBeanId.NEW_INVITATION, "");


    public final String name;
    public final String icon;
    public final String contactId;


    ExtendEnum(String name, String contactId, String icon) {
        this.name = name;
        this.icon = icon;
        this.contactId = contactId;

    }
}
