/*
 * Plain RecyclerView holder that looks up a secretary row's views once in its constructor, plus
 * the menu listener interface used by the IM row holder's long-press menu.
 */
package com.brisavio.im.main.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisavio.customView.shadowlayout.ShadowLayout;
import com.brisavio.im.main.bean.BaseSecretary;
import com.brisavio.main.R;

public class SecretaryContentViewHolder extends RecyclerView.ViewHolder {
    public CheckBox itemCheck;
    public ShadowLayout holdView;
    public TextView titleView;
    public TextView contentView;
    public ImageView image;
    public View detail;

    public SecretaryContentViewHolder(View itemView, Context mContext) {
        super(itemView);
        titleView = itemView.findViewById(R.id.item_title);
        contentView = itemView.findViewById(R.id.item_content);
        image = itemView.findViewById(R.id.item_image);
        detail = itemView.findViewById(R.id.detail_layout);
        holdView = itemView.findViewById(R.id.content_layout);
        itemCheck = itemView.findViewById(R.id.item_check);
    }
    /**
     * Callbacks for the long-press menu: forward and delete get the entry and its position, while
     * more gets only the position, after edit mode has been switched on.
     */
    public interface SecretaryMenuSelectListener {
        public void onForward(BaseSecretary data, int position);
        public void onDelete(BaseSecretary data, int position);
        public void onMore(int position);
    }
}
