/*
 * Keeps one process-wide holder for four preselected extension recent contacts: work bench,
 * secretary, work helper and new friend. Callers reach it through getInstance, and clear drops the
 * holder so the next getInstance starts with all four slots null.
 */
package com.netease.nim.uikit.business.recent;

import com.netease.nim.uikit.business.extend.NewFrendBean;
import com.netease.nim.uikit.business.extend.SecretaryBean;
import com.netease.nim.uikit.business.extend.WorkBenchBean;
import com.netease.nim.uikit.business.extend.WorkHelperBean;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * @描述: 最近联系人的选中实体预处理类
 */

public class IMPrepare {
    private static IMPrepare instance;
    /**
     * 扩展:工作台
     */
    private RecentContact workBenchPre;
    /**
     * 扩展:小秘
     */
    private RecentContact secretaryPre;
    /**
     * 扩展:工作小助手
     */
    private RecentContact workHelperPre;
    /**
     * 扩展:新的好友
     */
    private RecentContact newFriendPre;

    private IMPrepare() {
    }

    /**
     * Creates the holder lazily on the first call, with no locking, and returns that same object
     * until clear runs.
     */
    public static IMPrepare getInstance() {
        if (instance == null) {
            instance = new IMPrepare();
        }
        return instance;
    }

    public static void clear() {
        instance = null;
    }

    public RecentContact getWorkBenchPre() {
        return workBenchPre;
    }

    /**
     * Stores the contact only when it is a WorkBenchBean; null or any other type is ignored and
     * the previous value stays. The other three setters follow the same rule with their own bean
     * types.
     */
    public void setWorkBenchPre(RecentContact workBenchPre) {
        if (workBenchPre instanceof WorkBenchBean)
            this.workBenchPre = workBenchPre;
    }

    public RecentContact getSecretaryPre() {
        return secretaryPre;
    }

    public void setSecretaryPre(RecentContact secretaryPre) {
        if (secretaryPre instanceof SecretaryBean)
            this.secretaryPre = secretaryPre;
    }

    public RecentContact getWorkHelperPre() {
        return workHelperPre;
    }

    public void setWorkHelperPre(RecentContact workHelperPre) {
        if (workHelperPre instanceof WorkHelperBean)
            this.workHelperPre = workHelperPre;

    }

    public RecentContact getNewFriendPre() {
        return newFriendPre;
    }

    public void setNewFriendPre(RecentContact newFriendPre) {
        if (newFriendPre instanceof NewFrendBean)
            this.newFriendPre = newFriendPre;


    }
}
