/*
 * An abstract BaseAdapter. Subclasses supply a ViewInjHolder, and getView inflates the item layout
 * only when no recycled row is given, keeps the holder in the view's tag and reuses it. This class
 * never reads the public paging fields; the list's owner reads and updates them. The count, item
 * and enabled answers all check the empty-row case first, so they agree.
 */
package com.brisavio.customView.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisavio.common.baseUtils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over mList: each row is the item layout bound by a ViewInjHolder, plus the paging
 * state (pageNo, noMore, refresh/load-more flags) of the list that shows it. With isEmpty set and
 * no rows, one disabled "暂无数据" row is shown.
 */
public abstract class AsyncListAdapter<T> extends BaseAdapter {
    public static final int PAGE_SIZE = Constants.PAGE_SIZE;

    /**
     * Callers change this list directly and then call notifyDataSetChanged, so the list view sees
     * the new rows.
     */
    public List<T> mList = new ArrayList<>();
    public boolean isEmpty;
    public int pageNo = 1;
    public boolean noMore;
    public boolean refreshFlag;
    public boolean loadMoreFlag;

    protected final Context mContext;
    private final int itemLayoutId;

    public AsyncListAdapter(Context context, int itemLayoutId) {
        this.mContext = context;
        this.itemLayoutId = itemLayoutId;
    }

    public abstract ViewInjHolder<T> getViewHolder();

    private boolean showEmptyRow() {
        return isEmpty && mList.isEmpty();
    }

    @Override
    public int getCount() {
        // One row in the empty case: isEmpty true with 0 items gives 1, while isEmpty false with 0
        // items gives 0.
        return showEmptyRow() ? 1 : mList.size();
    }

    @Override
    public T getItem(int position) {
        // The placeholder row has no item, so callers get null for it.
        return showEmptyRow() ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return !showEmptyRow();
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (showEmptyRow()) {
            // The placeholder is built fresh each time and has no tag, so it is never reused as an
            // item row.
            TextView empty = new TextView(mContext);
            empty.setText("暂无数据");
            empty.setPadding(0, 60, 0, 60);
            empty.setGravity(android.view.Gravity.CENTER);
            return empty;
        }
        ViewInjHolder<T> holder;
        // Because of the tag check, a recycled placeholder leads to a freshly inflated row and is
        // never cast to a holder.
        if (convertView != null && convertView.getTag() instanceof ViewInjHolder) {
            holder = (ViewInjHolder<T>) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(itemLayoutId, parent, false);
            holder = getViewHolder();
            holder.initHolderView(convertView);
            convertView.setTag(holder);
        }
        holder.setContent(mList.get(position), position);
        return convertView;
    }

    /** Finds the row's views once, then fills them for each item shown. */
    public abstract static class ViewInjHolder<E> {
        public abstract void initHolderView(View view);

        public abstract void setContent(E record, int position);
    }
}
