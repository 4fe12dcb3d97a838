/*
 * A supplier's profile card: logo uuid, name, a verification flag, lists of goods categories and
 * sales regions, address and contact details. Each nested class wraps one name, one object per
 * list entry.
 */
package com.brisavio.bean;

import java.util.List;

/**
 * A supplier's profile card (Constants.IM_SUPPLIER_INFO).
 */
public class SuplierBean {
    private String logoUuid;
    private String supplierName;
    /**
     * A primitive boolean, so a card without the flag reads as not authenticated.
     */
    private boolean isAuthenticated;
    /**
     * Null when the answer omits the list and empty when the supplier has none, so code joining
     * the names must handle both.
     */
    private List<GoodsCategoryListBean> goodsCategoryList;
    /**
     * Same as goodsCategoryList: null or empty when there are no regions.
     */
    private List<SaleRegionListBean> saleRegionList;
    private String address;
    private String contact;
    private String contactNumber;

    public String getLogoUuid() {
        return logoUuid;
    }

    public void setLogoUuid(String logoUuid) {
        this.logoUuid = logoUuid;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public boolean isIsAuthenticated() {
        return isAuthenticated;
    }

    public void setIsAuthenticated(boolean isAuthenticated) {
        this.isAuthenticated = isAuthenticated;
    }

    public List<GoodsCategoryListBean> getGoodsCategoryList() {
        return goodsCategoryList;
    }

    public void setGoodsCategoryList(List<GoodsCategoryListBean> goodsCategoryList) {
        this.goodsCategoryList = goodsCategoryList;
    }

    public List<SaleRegionListBean> getSaleRegionList() {
        return saleRegionList;
    }

    public void setSaleRegionList(List<SaleRegionListBean> saleRegionList) {
        this.saleRegionList = saleRegionList;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    /** A category of goods the supplier sells. */
    public static class GoodsCategoryListBean {
        private String categoryName;

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }
    }

    /** A region the supplier sells in. */
    public static class SaleRegionListBean {
        private String regionName;

        public String getRegionName() {
            return regionName;
        }

        public void setRegionName(String regionName) {
            this.regionName = regionName;
        }
    }
}
