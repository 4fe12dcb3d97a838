/*
 * Maps one page of the work-helper notice response: paging counters, an unread count and the
 * page's records. The nested RecordsBean is one notice, and its id is the key WorkHelperAdapter
 * uses for its cards.
 */
package com.brisavio.im.main.bean;

import java.util.List;

/**
 * A page of IM_WORKHELPER_LIST: work notices, newest first.
 */
public class BaseWorkHelperBean {
    /**
     * total, page and pageSize are kept exactly as received; nothing here checks them against each
     * other or against the size of records.
     */
    private int total;
    private int page;
    private int pageSize;
    private int noReadSize;
    /**
     * Null when the response carries no records, so callers must allow for that.
     */
    private List<RecordsBean> records;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getNoReadSize() {
        return noReadSize;
    }

    public void setNoReadSize(int noReadSize) {
        this.noReadSize = noReadSize;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    /**
     * One notice. entityType picks the page it opens (see WorkHelperViewHolder), entityId and
     * customerId fill that page's query.
     */
    public static class RecordsBean {
        /**
         * An int id, used as the adapter's item key, while entityId and customerId are longs.
         */
        private int id;
        private String title;
        private String content;
        private String createTime; // yyyy-MM-dd HH:mm:ss
        private boolean isRead;
        private int entityType;
        private long entityId;
        private long customerId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        /**
         * Named isIsRead/setIsRead, so a bean-property mapper names the property isRead.
         */
        public boolean isIsRead() {
            return isRead;
        }

        public void setIsRead(boolean isRead) {
            this.isRead = isRead;
        }

        public int getEntityType() {
            return entityType;
        }

        public void setEntityType(int entityType) {
            this.entityType = entityType;
        }

        public long getEntityId() {
            return entityId;
        }

        public void setEntityId(long entityId) {
            this.entityId = entityId;
        }

        public long getCustomerId() {
            return customerId;
        }

        public void setCustomerId(long customerId) {
            this.customerId = customerId;
        }
    }
}
