/*
 * Bean with boxed Long fields, so an id missing from the extension JSON reads as null rather than
 * zero; it has getters and setters only and does no parsing of its own.
 */
package com.netease.nim.uikit.business.uinfo;

/**
 * The platform ids kept in an IM user's extension JSON.
 */
public class UserInfoExtension {
    private Long customerId;
    private Long complanyId;

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public Long getComplanyId() {
        return complanyId;
    }

    public void setComplanyId(Long complanyId) {
        this.complanyId = complanyId;
    }
}
