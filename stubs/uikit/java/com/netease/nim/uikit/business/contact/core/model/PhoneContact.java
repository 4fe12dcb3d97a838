package com.netease.nim.uikit.business.contact.core.model;

import android.graphics.Bitmap;

/**
 * Stand-in for a phone address-book contact (not served), with its state on the platform
 * (registered, friend, invited, applied) and the linked accounts.
 */
public class PhoneContact {
    private long id;
    private String name;
    private String mobile;
    private Bitmap bitmap;
    private boolean isFriend;
    private boolean isRegistered;
    private boolean isInvited;
    private boolean isApply;
    private PhoneContactFormNet.CustomerBean customer;
    private PhoneContactFormNet.PurchaserCustomerBean purchaserCustomer;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean friend) {
        isFriend = friend;
    }

    public boolean isRegistered() {
        return isRegistered;
    }

    public void setIsRegistered(boolean registered) {
        isRegistered = registered;
    }

    public boolean isInvited() {
        return isInvited;
    }

    public void setIsInvited(boolean invited) {
        isInvited = invited;
    }

    public boolean isApply() {
        return isApply;
    }

    public void setIsApply(boolean apply) {
        isApply = apply;
    }

    public PhoneContactFormNet.CustomerBean getCustomer() {
        return customer;
    }

    public void setCustomer(PhoneContactFormNet.CustomerBean customer) {
        this.customer = customer;
    }

    public PhoneContactFormNet.PurchaserCustomerBean getPurchaserCustomer() {
        return purchaserCustomer;
    }

    public void setPurchaserCustomer(PhoneContactFormNet.PurchaserCustomerBean purchaserCustomer) {
        this.purchaserCustomer = purchaserCustomer;
    }
}
