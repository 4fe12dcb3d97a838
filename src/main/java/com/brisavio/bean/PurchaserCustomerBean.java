/*
 * Profile card data for a purchaser's employee: name, gender code, avatar uuid, mobile, and nested
 * objects for the job title and the company name. Each nested class holds one field, matching one
 * nested JSON object.
 */
package com.brisavio.bean;

/**
 * A purchaser employee's profile card (Constants.IM_PURCHASER_INFO).
 */
public class PurchaserCustomerBean {
    private String employeeName;
    /** 1 = male, anything else = female */
    private int gender;
    private String iconUuid;
    private String mobile;
    /**
     * Null when the answer has no position object, so getPosition().getPositionName() needs a null
     * check first.
     */
    private PositionBean position;
    private PurchaserBean purchaser;

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    /**
     * An unset gender stays 0, which the rule on the field reads as female.
     */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getIconUuid() {
        return iconUuid;
    }

    public void setIconUuid(String iconUuid) {
        this.iconUuid = iconUuid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public PositionBean getPosition() {
        return position;
    }

    public void setPosition(PositionBean position) {
        this.position = position;
    }

    /**
     * Null when the answer has no purchaser object, like position above.
     */
    public PurchaserBean getPurchaser() {
        return purchaser;
    }

    public void setPurchaser(PurchaserBean purchaser) {
        this.purchaser = purchaser;
    }

    /** The employee's job. */
    public static class PositionBean {
        private String positionName;

        public String getPositionName() {
            return positionName;
        }

        public void setPositionName(String positionName) {
            this.positionName = positionName;
        }
    }

    /** The employee's company. */
    public static class PurchaserBean {
        private String companyName;

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }
    }
}
