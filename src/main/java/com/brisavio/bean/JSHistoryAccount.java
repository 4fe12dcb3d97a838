/*
 * A saved login account kept as a fastjson JSONObject, so it holds any keys the page puts in. Only
 * mobile has typed access.
 */
package com.brisavio.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * An account the login page saved ("saveHistoryAccount"), keyed by its mobile number. It is a
 * JSON object, so every field the page stores comes back unchanged in "getHistoryAccount".
 */
public class JSHistoryAccount extends JSONObject {

    /**
     * Reads the "mobile" key; fastjson returns null when the key is absent.
     */
    public String getMobile() {
        return getString("mobile");
    }

    public void setMobile(String mobile) {
        put("mobile", mobile);
    }
}
