package com.netease.nim.uikit.business.extend.base;

/**
 * @描述: 扩展id
 */

public interface ExtendBeanId {
    /**
     * 工作台
     */
   String WORK_BENCH = "lecons_system_workbench";

    /**
     * 小秘书
     */
   String GCB_SEC = "lecons_system_secretary";

    /**
     * 小助手
     */
   String GCB_HELPER = "lecons_system_workhelper";

    /**
     * 新的好友
     */
   String NEW_FREND = "lecons_system_newfrend";

    /**
     * 新的邀请
     */
   String NEW_INVITATION = "lecons_system_newinvitation";


}
