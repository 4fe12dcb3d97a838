package com.netease.nim.uikit.common.adapter;

/**
 * Stand-in for the NIM UIKit's list delegate (not served): which TViewHolder draws each row.
 */
public interface TAdapterDelegate {
    int getViewTypeCount();

    Class<? extends TViewHolder> viewHolderAtPosition(int position);

    boolean enabled(int position);
}
