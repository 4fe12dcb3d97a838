package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;

import java.util.List;

/**
 * Stand-in for the NIM UIKit's multi-type adapter with "fetch older" (not served): each view type
 * has a layout and a RecyclerViewHolder class (addItemType); subclasses answer getViewType and
 * getItemKey. holderClasses and multiTypeViewHolders are protected for subclasses.
 */
public abstract class BaseMultiItemFetchLoadAdapter<T, K extends BaseViewHolder> extends BaseFetchLoadAdapter<T, K> {

    public BaseMultiItemFetchLoadAdapter(RecyclerView recyclerView, List<T> data) {
        super(recyclerView, data);
    }

    @Override
    protected abstract int getViewType(T item);

    @Override
    protected abstract String getItemKey(T item);

    @Override
    protected void convert(K holder, T item, int position, boolean isScrolling) {
        convertMulti(holder, item, position, isScrolling);
    }
}
