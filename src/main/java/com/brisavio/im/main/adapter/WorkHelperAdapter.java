/*
 * Registers one view type and gives every item a string key: the notice id for RecordsBean items,
 * and an identity hash for anything else.
 */
package com.brisavio.im.main.adapter;

import android.support.v7.widget.RecyclerView;

import com.brisavio.im.main.bean.BaseWorkHelperBean;
import com.brisavio.im.main.viewholder.WorkHelperViewHolder;
import com.brisavio.main.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;

import java.util.List;

/**
 * The work-helper notices: one card type (WorkHelperViewHolder), older pages fetched at the top.
 * Items are BaseWorkHelperBean.RecordsBean.
 */
public class WorkHelperAdapter<T> extends BaseMultiItemFetchLoadAdapter<T, BaseViewHolder> {
    private static final int TYPE_NOTICE = 1;

    public WorkHelperAdapter(RecyclerView recyclerView, List<T> data) {
        super(recyclerView, data);
        // Every item maps to TYPE_NOTICE, which inflates workhelper_item and binds it with
        // WorkHelperViewHolder.
        addItemType(TYPE_NOTICE, R.layout.workhelper_item, WorkHelperViewHolder.class);
    }

    @Override
    protected int getViewType(T item) {
        return TYPE_NOTICE;
    }

    /**
     * A notice with id 42 gets the key "42"; items of any other type fall back to their identity
     * hash, which is unique only per object.
     */
    @Override
    protected String getItemKey(T item) {
        // There is one binder per notice id.
        return item instanceof BaseWorkHelperBean.RecordsBean
                ? String.valueOf(((BaseWorkHelperBean.RecordsBean) item).getId())
                : String.valueOf(System.identityHashCode(item));
    }
}
