/*
 * Row holder for time-divider entries in SecretaryIMAdapter; each bind stores the row's item_time
 * view in the public time field.
 */
package com.brisavio.im.main.viewholder;

import android.widget.TextView;

import com.brisavio.im.main.adapter.SecretaryIMAdapter;
import com.brisavio.im.main.bean.SecretaryTimeBean;
import com.brisavio.main.R;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;

public class SecretaryTimeIMViewHolder extends RecyclerViewHolder<SecretaryIMAdapter, BaseViewHolder, SecretaryTimeBean> {
    public TextView time;

    public SecretaryTimeIMViewHolder(SecretaryIMAdapter adapter) {
        super(adapter);
    }

    @Override
    public void convert(BaseViewHolder holder, final SecretaryTimeBean data, final int position, boolean isScrolling) {
        // Only the view lookup happens here; neither data nor position is read.
        time = holder.getView(R.id.item_time);
    }
}
