package com.netease.nim.uikit.business.contact.core.item;

import java.io.Serializable;

/**
 * Stand-in for the NIM UIKit's row filter (not served): true = the row is filtered (hidden, or
 * disabled when used as the disable filter).
 */
public interface ContactItemFilter extends Serializable {
    boolean filter(AbsContactItem item);
}
