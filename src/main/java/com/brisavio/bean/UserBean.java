/*
 * The signed-in user's company, name and phone number, read to prefill forms. All three are plain
 * strings and stay null when the stored data lacks them.
 */
package com.brisavio.bean;

/**
 * The signed-in user as the feedback and friend-request forms read it, from the same stored
 * user data (CURRENT_DATA, "user_info_new") that RusBody reads.
 */
public class UserBean {
    /** The user's company. */
    private String supplierName;
    /** The user's own name. */
    private String contact;
    private String contactNumber;

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }
}
