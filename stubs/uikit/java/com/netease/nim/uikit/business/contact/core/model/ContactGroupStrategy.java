package com.netease.nim.uikit.business.contact.core.model;

import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the NIM UIKit's grouping (not served): named groups with an order and a label
 * title (empty = no label row). Rows without a group go to "?" (the head group).
 */
public class ContactGroupStrategy {
    public static final String GROUP_NULL = "?";
    public static final String GROUP_SHARP = "#";

    private final Map<String, Integer> orders = new LinkedHashMap<>();
    private final Map<String, String> titles = new LinkedHashMap<>();

    public void add(String group, int order, String title) {
        orders.put(group, order);
        titles.put(group, title);
    }

    /** The letters A to Z from startOrder on, then "#". */
    public void addABC(int startOrder) {
        int order = startOrder;
        for (char c = 'A'; c <= 'Z'; c++) {
            add(String.valueOf(c), order++, String.valueOf(c));
        }
        add(GROUP_SHARP, order, GROUP_SHARP);
    }

    public String belongs(AbsContactItem item) {
        String group = item.belongsGroup();
        if (group == null) {
            return GROUP_NULL;
        }
        return orders.containsKey(group) ? group : GROUP_SHARP;
    }

    public int order(String group) {
        Integer order = orders.get(group);
        return order == null ? Integer.MAX_VALUE : order;
    }

    public String title(String group) {
        return titles.get(group);
    }
}
