package com.netease.nim.uikit.common.ui.recyclerview.loadmore;

import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;

/**
 * Stand-in for the NIM UIKit's "load older" row of message lists (not served).
 */
public class MsgListFetchLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.nim_msg_list_fetch_load_more;
    }

    @Override
    public void convert(View view) {
        TextView text = (TextView) view.findViewById(R.id.fetch_load_more_text);
        switch (getStatus()) {
            case STATUS_FAIL:
                text.setText("加载失败，点击重试");
                break;
            case STATUS_END:
                text.setText("没有更多了");
                break;
            default:
                text.setText("加载中…");
                break;
        }
    }
}
