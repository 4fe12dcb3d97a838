package com.netease.nim.uikit.business.contact.core.model;

/**
 * Stand-in for the NIM UIKit's contact (not served). Contact types: 1 friend, 2 team, 3 team
 * member, 5 phone contact.
 */
public interface IContact {
    String getContactId();

    int getContactType();

    String getDisplayName();
}
