package com.netease.nim.uikit.business.contact.core.query;

import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;

import java.util.List;

/**
 * Stand-in for the NIM UIKit's contact source (not served): the rows for a query (null = all).
 */
public interface IContactDataProvider {
    List<AbsContactItem> provide(TextQuery query);
}
