/*
 * Binds each SignLocRequestBean to a list row that shows its name and address, using the
 * AsyncListAdapter holder pattern: getViewHolder makes a holder, initHolderView looks up the two
 * TextViews, and setContent fills them for each row.
 */
package com.brisavio.map;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brisavio.customView.listview.AsyncListAdapter;
import com.brisavio.main.R;

/**
 * 考勤详情附近地理位置适配器
 */
public class SignInOutLocAdapter extends AsyncListAdapter<SignLocRequestBean> {

    public SignInOutLocAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public ViewInjHolder<SignLocRequestBean> getViewHolder() {
        return new ViewHolder();
    }

    /**
     * The two fields are set only in initHolderView, so that must run on a view before setContent
     * uses it.
     */
    class ViewHolder extends ViewInjHolder<SignLocRequestBean> {
        TextView attendName;
        TextView attendInfo;

        @Override
        public void setContent(SignLocRequestBean record, int postion) {
            this.attendName.setText(record.name);//地址名称
            this.attendInfo.setText(record.address);//地址详情
        }

        @Override
        public void initHolderView(View view) {
            this.attendName = (TextView) view.findViewById(R.id.attend_loc_name);
            this.attendInfo = (TextView) view.findViewById(R.id.attend_loc_info);
        }
    }
}
