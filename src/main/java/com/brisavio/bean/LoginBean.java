/*
 * Splits the login answer into a flag saying whether the user is logged in and the customer
 * record. That record holds identity, contact, IM account fields and company.
 */
package com.brisavio.bean;

/**
 * The login data the platform answers a login with (stored by the web login in SP "loginData").
 */
public class LoginBean {
    /**
     * A primitive boolean, so it stays false when the answer omits it.
     */
    private boolean isLogin;
    private CustomerBean customer;

    public boolean isIsLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public CustomerBean getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerBean customer) {
        this.customer = customer;
    }

    /**
     * The logged-in customer: ids, user name, display name, mobile, the IM account id and token, a
     * type string and the company.
     */
    public static class CustomerBean {
        /**
         * Primitive ids stay 0 when the answer lacks them, which cannot be told apart from a real
         * 0.
         */
        private long id;
        private String username;
        private String name;
        private String mobile;
        private String imAccid;
        private String imToken;
        private String type;
        private long companyId;
        private String companyName;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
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

        public String getImAccid() {
            return imAccid;
        }

        public void setImAccid(String imAccid) {
            this.imAccid = imAccid;
        }

        public String getImToken() {
            return imToken;
        }

        public void setImToken(String imToken) {
            this.imToken = imToken;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public long getCompanyId() {
            return companyId;
        }

        public void setCompanyId(long companyId) {
            this.companyId = companyId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }
    }
}
