package com.netease.nim.uikit.business.session.module.list;

import android.support.v7.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the NIM UIKit's message list adapter (not served): each message is drawn by the
 * MsgViewHolderBase registered for its attachment type, or as text.
 */
public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, BaseViewHolder> {
    private final Container container;
    private final Map<Class<? extends MsgViewHolderBase>, Integer> viewTypes = new HashMap<>();

    public MsgAdapter(RecyclerView recyclerView, List<IMMessage> data, Container container) {
        super(recyclerView, data);
        this.container = container;
        viewType(MsgViewHolderText.class);
    }

    public Container getContainer() {
        return container;
    }

    private int viewType(Class<? extends MsgViewHolderBase> holder) {
        Integer type = viewTypes.get(holder);
        if (type == null) {
            type = viewTypes.size() + 1;
            viewTypes.put(holder, type);
            addItemType(type, R.layout.nim_message_item, holder);
        }
        return type;
    }

    @Override
    protected int getViewType(IMMessage message) {
        Class<? extends MsgViewHolderBase> holder = NimUIKitImpl.getMsgViewHolder(message.getAttachment());
        return viewType(holder == null ? MsgViewHolderText.class : holder);
    }

    @Override
    protected String getItemKey(IMMessage message) {
        return message.getUuid();
    }

    /** Index of the message in the list, or -1. */
    public int indexOf(IMMessage message) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).isTheSame(message)) {
                return i;
            }
        }
        return -1;
    }
}
