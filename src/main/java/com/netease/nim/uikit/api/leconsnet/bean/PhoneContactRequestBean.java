/*
 * Holds public fields with no accessors, which the caller fills directly. Each PhoneContact pairs
 * one name with all of its numbers.
 */
package com.netease.nim.uikit.api.leconsnet.bean;

import java.util.List;

/**
 * Body of the address-book upload: {contactList: [{numbers: [..], name}]}.
 */
public class PhoneContactRequestBean {
    /**
     * An untyped list whose entries are the PhoneContact objects of the upload.
     */
    public List contactList;

    public static class PhoneContact {
        public List<String> numbers;
        public String name;

        public PhoneContact(List<String> numbers, String name) {
            this.numbers = numbers;
            this.name = name;
        }
    }
}
