/*
 * Renders one text row of an image dialog's option list from a label and a color resource.
 * TViewHolder calls getResId to pick the row layout, then inflate to bind the text view, then
 * refresh with each item. refresh also picks a background from the row's position, so the first
 * and last rows get their own drawables.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.util.Pair;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.adapter.TViewHolder;

public class ImageDialogViewHolder extends TViewHolder {

    private TextView itemView;

    @Override
    protected int getResId() {
        return R.layout.nim_custom_image_dialog_list_item;
    }

    @Override
    protected void inflate() {
        itemView = (TextView) view.findViewById(R.id.custom_dialog_text_view);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void refresh(Object item) {
        // Only Pair items are drawn, and any other item leaves the row as it was; second is a
        // color resource id, not a color value.
        if (item instanceof Pair) {
            Pair<String, Integer> labelAndColor = (Pair) item;
            itemView.setText(labelAndColor.first);

            itemView.setTextColor(context.getResources().getColor(labelAndColor.second));

            // The first-row check wins over the last-row check: a one-item list gets the start
            // drawable, and in a three-item list rows 0, 1 and 2 get start, white and end.
            if(position == 0){
                itemView.setBackgroundResource(R.drawable.image_dialog_start_select);
            }else if(position == adapter.getItems().size()-1){
                itemView.setBackgroundResource(R.drawable.image_dialog_end_select);
            }else{
                itemView.setBackgroundResource(R.color.white);
            }
        }
    }
}
