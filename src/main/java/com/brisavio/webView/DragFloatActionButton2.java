/*
 * Square image view, 80 dp converted to pixels on each side, that shows the feedback shortcut
 * icon. When tapped, it posts an EventCenter carrying FEEDBACK_SHOW_FLOAT_CUT on the default
 * EventBus, and whatever subscribes to that code decides what happens. The pixel size is set
 * before init() because init() uses it for the layout params.
 */
package com.brisavio.webView;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;

import com.brisavio.base.EventBusCode;
import com.brisavio.common.baseUtils.csustomdialog.dialogview.util.ScreenUtil;
import com.brisavio.main.R;
import com.sdk.EventCenter;

import de.greenrobot.event.EventBus;

class DragFloatActionButton2 extends AppCompatImageView {

    int width;
    private Context context;

    public DragFloatActionButton2(Context context) {
        super(context);
        this.context = context;
        width = ScreenUtil.dip2px(context, 80);
        init();
    }

    private void init() {
        setBackgroundResource(R.mipmap.icon_feedback_shortcut_float);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, width);
        setLayoutParams(layoutParams);
        addListener();
    }

    public int getOriginWidth() {
        return width;
    }

    private void addListener() {
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventCenter<String>(EventBusCode.FEEDBACK_SHOW_FLOAT_CUT));
            }
        });
    }
}
