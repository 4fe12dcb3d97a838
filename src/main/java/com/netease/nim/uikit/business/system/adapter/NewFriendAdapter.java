/*
 * Drives a RecyclerView of SystemMessage rows, each drawn by NewFriendViewHolder with the
 * recent-contact item layout. It keeps the two callbacks and the Context, and the holders fetch
 * them back through the getters when a row is bound or clicked.
 */
package com.netease.nim.uikit.business.system.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.system.NewFriendCallback;
import com.netease.nim.uikit.business.system.NewFriendMenuCallback;
import com.netease.nim.uikit.business.system.holder.NewFriendViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.List;

public class NewFriendAdapter extends BaseMultiItemQuickAdapter<SystemMessage, BaseViewHolder> {

    private NewFriendCallback callback;

    private NewFriendMenuCallback menuCallback;

    private final Context context;


    interface ViewType {
        int VIEW_TYPE_COMMON = 0x01;
        int VIEW_TYPE_TEAM = 0x02;
    }

    public NewFriendAdapter(RecyclerView recyclerView, List<SystemMessage> data, Context context) {
        super(recyclerView, data);
        // Only the common type is registered, and getViewType returns it for every item, so every
        // row uses this layout and holder.
        addItemType(ViewType.VIEW_TYPE_COMMON, R.layout.nim_recent_contact_list_item, NewFriendViewHolder.class);
        this.context = context;
    }

    @Override
    protected int getViewType(SystemMessage item) {

        return ViewType.VIEW_TYPE_COMMON;
    }


    // 消息唯一标示 : type + "_"+ messageID
    @Override
    protected String getItemKey(SystemMessage item) {
        // Joins the message type value and the message id with an underscore: a type value of 5
        // with id 42 gives "5_42". Two messages with the same id but different types therefore
        // still get distinct keys.
        StringBuilder sb = new StringBuilder();
        sb.append(item.getType().getValue()).
                append("_").
                append(item.getMessageId());
        return sb.toString();
    }

    public NewFriendCallback getCallback() {
        return callback;
    }

    public void setCallback(NewFriendCallback callback) {
        this.callback = callback;
    }

    public NewFriendMenuCallback getMenuCallback() {
        return menuCallback;
    }

    public void setMenuCallback(NewFriendMenuCallback menuCallback) {
        this.menuCallback = menuCallback;
    }

    public Context getContext() {
        return context;
    }
}
