/*
 * The list is its own scroll listener. onScroll watches for the last row, sets the loading flag
 * and calls the listener once. onLoadMoreComplete clears the flag, so the next time the end is
 * reached a load can start again. The footer is added or removed only when setCanLoadMore changes
 * the state.
 */
package com.brisavio.customView.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView that loads more when scrolled to its end: with setCanLoadMore(true) a footer is shown
 * and the listener's onLoadMore runs once the last row appears, until onLoadMoreComplete.
 */
public class SwipeDListView extends ListView implements AbsListView.OnScrollListener {
    private boolean canLoadMore;
    private boolean loading;
    private OnLoadMoreListener loadListener;
    private TextView footer;

    public SwipeDListView(Context context) {
        super(context);
        init();
    }

    public SwipeDListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeDListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        footer = new TextView(getContext());
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 30, 0, 30);
        footer.setText("加载更多...");
        // Registering itself here is what drives load-more; another setOnScrollListener call would
        // replace it.
        super.setOnScrollListener(this);
    }

    /** This list has no pull-to-refresh; its callers only turn it off. */
    public void setCanRefresh(boolean canRefresh) {
    }

    public void setCanLoadMore(boolean canLoadMore) {
        if (canLoadMore && !this.canLoadMore) {
            // The footer can't be selected. It is added only on a false-to-true change, so
            // repeated calls with true don't stack footers.
            addFooterView(footer, null, false);
        } else if (!canLoadMore && this.canLoadMore) {
            removeFooterView(footer);
        }
        this.canLoadMore = canLoadMore;
    }

    public void setOnLoadListener(OnLoadMoreListener listener) {
        this.loadListener = listener;
    }

    public void onLoadMoreComplete() {
        loading = false;
        // The caller must call this after every load, success or failure, or no further load will
        // start.
        footer.setText("加载更多...");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With rows 20 to 29 visible out of 30, 20 + 10 >= 30, so the end is reached.
        boolean atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (canLoadMore && atEnd && !loading && loadListener != null
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()) {
            loading = true;
            footer.setText("加载中...");
            loadListener.onLoadMore();
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
