/*
 * Carries a list of people, each a name and a mobile number, to be saved as contacts. The list is
 * never null.
 */
package com.brisavio.base;

import java.util.ArrayList;
import java.util.List;

/**
 * JS "SaveMobile": the people whose numbers go into the phone book.
 */
public class MobileBean {
    /**
     * Starts empty, and the setter turns null into an empty list, so callers can loop without a
     * null check.
     */
    private List<SaveMobileBean> saveMobile = new ArrayList<>();

    public List<SaveMobileBean> getSaveMobile() {
        return saveMobile;
    }

    public void setSaveMobile(List<SaveMobileBean> saveMobile) {
        this.saveMobile = saveMobile == null ? new ArrayList<SaveMobileBean>() : saveMobile;
    }

    /**
     * One person to save: the displayed name and the number.
     */
    public static class SaveMobileBean {
        private String mobile;
        private String employeeName;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getEmployeeName() {
            return employeeName;
        }

        public void setEmployeeName(String employeeName) {
            this.employeeName = employeeName;
        }
    }
}
