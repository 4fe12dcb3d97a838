/*
 * RecyclerView holder for a time-divider row that looks up its item_time text view once, when
 * constructed.
 */
package com.brisavio.im.main.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brisavio.main.R;

public class SecretaryTimeViewHolder extends RecyclerView.ViewHolder {
    public TextView time;

    public SecretaryTimeViewHolder(View itemView) {
        super(itemView);
        time = itemView.findViewById(R.id.item_time);
    }
}
