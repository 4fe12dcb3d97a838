/*
 * A request from the page to open a one-to-one chat. accId names the other account, and info, when
 * present, describes an inquiry sheet. InfoBean keeps the sheet's id, title, cutoff time,
 * remaining days and attachments.
 */
package com.brisavio.bean;

import java.util.List;

/**
 * JS "imStartChat": the account to chat with and, optionally, the inquiry sheet to show in the
 * chat as a card.
 */
public class WebCallP2PBean {
    private String accId;
    /**
     * Null when the page sends no info object.
     */
    private InfoBean info;

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {
        private long id;
        private String title;
        /**
         * Kept as the text the page sends; it is not parsed into a time.
         */
        private String cutoffTime;
        /**
         * A primitive int, so it reads 0 when the page omits it.
         */
        private int remainDay;
        /** Each element is a JSON string {url, ...}. */
        private List<String> inquirySheetAttachmentList;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCutoffTime() {
            return cutoffTime;
        }

        public void setCutoffTime(String cutoffTime) {
            this.cutoffTime = cutoffTime;
        }

        public int getRemainDay() {
            return remainDay;
        }

        public void setRemainDay(int remainDay) {
            this.remainDay = remainDay;
        }

        public List<String> getInquirySheetAttachmentList() {
            return inquirySheetAttachmentList;
        }

        public void setInquirySheetAttachmentList(List<String> inquirySheetAttachmentList) {
            this.inquirySheetAttachmentList = inquirySheetAttachmentList;
        }
    }
}
