/*
 * Binds LocalSingleContactor records to list rows through a per-row holder. initHolderView looks
 * up an image view and two text views in the row, and setContent copies the record's name, mobile
 * number and bitmap into them. setContent uses the fields that initHolderView fills, so it must
 * run after it. selectedLists is public and starts empty, and nothing in this file adds to it.
 */
package com.brisavio.im.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisavio.customView.listview.AsyncListAdapter;
import com.brisavio.im.main.bean.LocalSingleContactor;
import com.brisavio.main.R;

import java.util.ArrayList;
import java.util.List;

public class ContactBookAdapter extends AsyncListAdapter<LocalSingleContactor> {
    /**
     * Public and mutable, so any caller can change the selection directly.
     */
    public List<LocalSingleContactor> selectedLists = new ArrayList<>();

    public ContactBookAdapter(Context context, int nItemLayoutId) {
        super(context, nItemLayoutId);
    }

    @Override
    public ViewInjHolder<LocalSingleContactor> getViewHolder() {
        return new Viewholder();
    }

    class Viewholder extends ViewInjHolder<LocalSingleContactor> {

        ImageView image;
        TextView tv_name;
        TextView tv_phone;

        @Override
        public void setContent(LocalSingleContactor record, int postion) {
            // Each bind overwrites all three views, so a reused row never shows an earlier
            // record's name, number or picture.
            tv_name.setText(record.getName());
            tv_phone.setText(record.getMobile());
            image.setImageBitmap(record.getBitmap());
        }

        @Override
        public void initHolderView(View contentView) {
            image = (ImageView) contentView
                    .findViewById(R.id.color_image);
            tv_name = (TextView) contentView
                    .findViewById(R.id.tvName);
            tv_phone = (TextView) contentView
                    .findViewById(R.id.tvPhone);
        }

    }
}
