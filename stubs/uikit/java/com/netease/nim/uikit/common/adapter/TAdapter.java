package com.netease.nim.uikit.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the NIM UIKit's list adapter (not served): rows drawn by TViewHolders that the
 * delegate names; a holder is made once per row view and kept in its tag.
 */
public class TAdapter<T> extends BaseAdapter {
    protected final Context context;
    private final List<T> items;
    private final TAdapterDelegate delegate;
    private final LayoutInflater inflater;
    private final Map<Class<?>, Integer> viewTypes = new HashMap<>();

    public TAdapter(Context context, List<T> items, TAdapterDelegate delegate) {
        this.context = context;
        this.items = items;
        this.delegate = delegate;
        this.inflater = LayoutInflater.from(context);
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return position < getCount() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, delegate.getViewTypeCount());
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> cls = delegate.viewHolderAtPosition(position);
        Integer type = viewTypes.get(cls);
        if (type == null) {
            type = viewTypes.size();
            viewTypes.put(cls, type);
        }
        return Math.min(type, getViewTypeCount() - 1);
    }

    @Override
    public boolean isEnabled(int position) {
        return delegate.enabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof TViewHolder)
                || convertView.getTag().getClass() != delegate.viewHolderAtPosition(position)) {
            try {
                holder = delegate.viewHolderAtPosition(position).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            holder.setAdapter(this);
            convertView = holder.getView(inflater);
            convertView.setTag(holder);
        } else {
            holder = (TViewHolder) convertView.getTag();
        }
        holder.setPosition(position);
        holder.refresh(getItem(position));
        return convertView;
    }
}
