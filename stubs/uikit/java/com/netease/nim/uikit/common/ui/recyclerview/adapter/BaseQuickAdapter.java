package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.loadmore.LoadMoreView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the NIM UIKit's recycler adapter base (not served): a list of items, each drawn by
 * convert into a BaseViewHolder, with an optional "fetch more" row at the top (older items) and
 * multi-type support (a layout and a RecyclerViewHolder class per view type).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int FETCH_VIEW = 0x10000111;

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestFetchMoreListener {
        void onFetchMoreRequested();
    }

    protected final RecyclerView recyclerView;
    protected List<T> mData;
    private final int layoutResId;
    private OnItemChildClickListener childClickListener;

    // Multi-type: a layout and binder class per view type, one binder per (type, item key).
    protected final Map<Integer, Integer> layouts = new HashMap<>();
    protected final Map<Integer, Class<? extends RecyclerViewHolder>> holderClasses = new HashMap<>();
    protected final Map<Integer, Map<String, RecyclerViewHolder>> multiTypeViewHolders = new HashMap<>();

    // Fetch more (at the top).
    private LoadMoreView fetchMoreView;
    private RequestFetchMoreListener fetchMoreListener;
    private boolean fetchEnabled;
    private boolean fetching;

    public BaseQuickAdapter(RecyclerView recyclerView, int layoutResId, List<T> data) {
        this.recyclerView = recyclerView;
        this.layoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(RecyclerView recyclerView, List<T> data) {
        this(recyclerView, 0, data);
    }

    protected abstract void convert(K helper, T item, int position, boolean isScrolling);

    // ---------------------------------------------------------------- data

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public int getDataSize() {
        return mData.size();
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void add(T item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void appendData(List<T> items) {
        mData.addAll(items);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        if (position >= 0 && position < mData.size()) {
            mData.remove(position);
            notifyDataSetChanged();
        }
    }

    public boolean isFirstDataItem(int position) {
        return position == 0;
    }

    public boolean isLastDataItem(int position) {
        return position == mData.size() - 1;
    }

    /** The fetch row: shown above the items once there are some (the first page is the owner's to load). */
    public int getHeaderLayoutCount() {
        return fetchEnabled && fetchMoreView != null && !mData.isEmpty() ? 1 : 0;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        childClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return childClickListener;
    }

    // ---------------------------------------------------------------- fetch more

    public void setFetchMoreView(LoadMoreView view) {
        fetchMoreView = view;
    }

    public void setOnFetchMoreListener(RequestFetchMoreListener listener) {
        fetchMoreListener = listener;
        fetchEnabled = listener != null;
    }

    /** Older items arrived: they go above the current ones, and more may be fetched (again). */
    public void fetchMoreComplete(List<T> data) {
        fetching = false;
        fetchEnabled = fetchMoreListener != null;
        if (fetchMoreView != null) {
            fetchMoreView.setStatus(LoadMoreView.STATUS_DEFAULT);
        }
        prepend(data);
    }

    /** The last older items arrived; gone hides the fetch row. */
    public void fetchMoreEnd(List<T> data, boolean gone) {
        fetching = false;
        fetchEnabled = !gone;
        if (fetchMoreView != null) {
            fetchMoreView.setStatus(LoadMoreView.STATUS_END);
        }
        prepend(data);
    }

    public void fetchMoreFailed() {
        fetching = false;
        if (fetchMoreView != null) {
            fetchMoreView.setStatus(LoadMoreView.STATUS_FAIL);
        }
        notifyDataSetChanged();
    }

    private void prepend(List<T> data) {
        if (data != null) {
            mData.addAll(0, data);
        }
        notifyDataSetChanged();
    }

    // ---------------------------------------------------------------- multi type

    protected void addItemType(int viewType, int layoutResId, Class<? extends RecyclerViewHolder> holderClass) {
        layouts.put(viewType, layoutResId);
        holderClasses.put(viewType, holderClass);
        multiTypeViewHolders.put(viewType, new HashMap<String, RecyclerViewHolder>());
    }

    /** The view type of an item (multi-type adapters). */
    protected int getViewType(T item) {
        return 0;
    }

    /** The key of an item's binder (multi-type adapters). */
    protected String getItemKey(T item) {
        return String.valueOf(System.identityHashCode(item));
    }

    /** Binds with the RecyclerViewHolder registered for the item's view type. */
    @SuppressWarnings("unchecked")
    protected void convertMulti(K holder, T item, int position, boolean isScrolling) {
        int viewType = holder.getItemViewType();
        Map<String, RecyclerViewHolder> holders = multiTypeViewHolders.get(viewType);
        if (holders == null) {
            return;
        }
        String key = getItemKey(item);
        RecyclerViewHolder binder = holders.get(key);
        if (binder == null) {
            try {
                Constructor<?> c = holderClasses.get(viewType).getDeclaredConstructors()[0];
                c.setAccessible(true);
                binder = (RecyclerViewHolder) c.newInstance(this);
                holders.put(key, binder);
            } catch (Exception e) {
                throw new IllegalStateException("cannot make " + holderClasses.get(viewType), e);
            }
        }
        binder.convert(holder, item, position, isScrolling);
    }

    // ---------------------------------------------------------------- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        return mData.size() + getHeaderLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderLayoutCount()) {
            return FETCH_VIEW;
        }
        return getDefItemViewType(position - getHeaderLayoutCount());
    }

    protected int getDefItemViewType(int position) {
        return holderClasses.isEmpty() ? 0 : getViewType(mData.get(position));
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == FETCH_VIEW ? fetchMoreView.getLayoutId()
                : layouts.containsKey(viewType) ? layouts.get(viewType) : layoutResId;
        K holder = onCreateDefViewHolder(parent, layout);
        holder.setAdapter(this);
        return holder;
    }

    @SuppressWarnings("unchecked")
    protected K onCreateDefViewHolder(ViewGroup parent, int layoutResId) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (getItemViewType(position) == FETCH_VIEW) {
            if (!fetching && fetchMoreView.getStatus() != LoadMoreView.STATUS_END) {
                fetching = true;
                fetchMoreView.setStatus(LoadMoreView.STATUS_LOADING);
                final RequestFetchMoreListener listener = fetchMoreListener;
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFetchMoreRequested();
                        }
                    }
                });
            }
            fetchMoreView.convert(holder.itemView);
            return;
        }
        int dataPosition = position - getHeaderLayoutCount();
        convert(holder, mData.get(dataPosition), dataPosition, false);
    }
}
