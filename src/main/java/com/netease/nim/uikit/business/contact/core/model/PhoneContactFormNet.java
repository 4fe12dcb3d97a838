/*
 * Holds one phone-contact entry from the server: the mobile number, four status flags and two
 * nested id holders. Unset fields keep Java defaults, so the flags read false, ids read 0, and
 * mobile and the two nested objects stay null until their setters are called. Getters do no null
 * checks, so callers must check getCustomer and getPurchaserCustomer before reading ids.
 */
package com.netease.nim.uikit.business.contact.core.model;

public  class PhoneContactFormNet {
    private CustomerBean customer;
    private boolean isApply;
    private boolean isFriend;
    private boolean isInvited;
    private boolean isRegistered;
    private String mobile;
    private PurchaserCustomerBean purchaserCustomer;

    public CustomerBean getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerBean customer) {
        this.customer = customer;
    }

    /**
     * The getters use the isIs prefix, which comes from the field names that already start with
     * is.
     */
    public boolean isIsApply() {
        return isApply;
    }

    public void setIsApply(boolean isApply) {
        this.isApply = isApply;
    }

    public boolean isIsFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public boolean isIsInvited() {
        return isInvited;
    }

    public void setIsInvited(boolean isInvited) {
        this.isInvited = isInvited;
    }

    public boolean isIsRegistered() {
        return isRegistered;
    }

    public void setIsRegistered(boolean isRegistered) {
        this.isRegistered = isRegistered;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public PurchaserCustomerBean getPurchaserCustomer() {
        return purchaserCustomer;
    }

    public void setPurchaserCustomer(PurchaserCustomerBean purchaserCustomer) {
        this.purchaserCustomer = purchaserCustomer;
    }

    /**
     * Nested holder for an IM account id and a numeric id; imAccid stays null until it is set.
     */
    public static class CustomerBean {

        private String imAccid;
        private int id;

        public String getImAccid() {
            return imAccid;
        }

        public void setImAccid(String imAccid) {
            this.imAccid = imAccid;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    /**
     * Nested holder for a single numeric id, which is 0 until set.
     */
    public static class PurchaserCustomerBean {

        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
