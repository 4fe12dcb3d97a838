/*
 * The signed-in user's stored data: the employee record and the list of permissions. Both stay
 * null when the stored JSON lacks them.
 */
package com.brisavio.bean;

import java.util.List;

/**
 * The signed-in user's data (CURRENT_DATA), stored under "user_info_new".
 */
public class RusBody {
    private EmployeeBean employee;
    /**
     * Can be null or empty; code looking up a permission must handle both.
     */
    private List<PermissionBean> permissions;

    public EmployeeBean getEmployee() {
        return employee;
    }

    public void setEmployee(EmployeeBean employee) {
        this.employee = employee;
    }

    public List<PermissionBean> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<PermissionBean> permissions) {
        this.permissions = permissions;
    }

    /**
     * The employee's id, name, mobile and company id. Both ids are primitive longs and read 0 when
     * absent.
     */
    public static class EmployeeBean {
        private long id;
        private String name;
        private String mobile;
        private long companyId;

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

        public long getCompanyId() {
            return companyId;
        }

        public void setCompanyId(long companyId) {
            this.companyId = companyId;
        }
    }
}
