package com.netease.nim.uikit.common.ui.recyclerview.loadmore;

import android.view.View;

/**
 * Stand-in for the NIM UIKit's load-more row (not served): shows loading, failed or end.
 */
public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int status = STATUS_DEFAULT;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public abstract int getLayoutId();

    /** Shows the current status in the row's view. */
    public abstract void convert(View view);
}
