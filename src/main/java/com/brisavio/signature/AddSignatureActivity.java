/*
 * Lets the user draw a handwritten signature on a LinePathView and save it as an image. The setup
 * overrides set the layout, bind the views, set the title with the pen marked as selected, and
 * route all four toolbar buttons to onClick. onClick first updates which button looks selected,
 * then acts on it. The pen draws black at width 10, and the eraser draws white at width 30. Clear
 * wipes the canvas and returns to the pen. Save writes the drawing to a file, posts an event and
 * closes the activity.
 */
package com.brisavio.signature;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisavio.common.R;
import com.brisavio.common.base.BaseActivity;
import com.brisavio.common.baseUtils.Constants;
import com.sdk.EventCenter;

import de.greenrobot.event.EventBus;

import java.io.IOException;

/**
 * 添加手写签名
 */
public class AddSignatureActivity extends BaseActivity {
    @Override
    protected void setLayoutView() {
        setContentView(R.layout.act_add_signature);
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        pathView = (LinePathView) findViewById(R.id.view);
        mClear = (TextView) findViewById(R.id.clear1);
        mSave = (TextView) findViewById(R.id.save1);

        ll = (LinearLayout) findViewById(R.id.ll);
        btnPen = (TextView) findViewById(R.id.btn_pen);
        btnEraser = (TextView) findViewById(R.id.btn_eraser);
    }

    @Override
    protected void initUIData() {
        tvTitle.setText("添加签名");
        tvTitle.setVisibility(View.VISIBLE);
        // Shows the pen as the selected tool at launch.
        setTextDrawableRes(R.id.btn_pen);
        intent = new Intent();
    }

    @Override
    protected void setListener() {
        mClear.setOnClickListener(this);
        mSave.setOnClickListener(this);
        btnPen.setOnClickListener(this);
        btnEraser.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Runs for every click, so the tapped button is highlighted and the other three reset
        // before the action below.
        setTextDrawableRes(view.getId());
        int id = view.getId();
        if (id == R.id.clear1) {
            // Clearing also restores the pen settings and highlights the pen again, which replaces
            // the highlight the clear button got just above.
            pathView.clear();
            pathView.setPenColor(Color.BLACK);
            pathView.setPaintWidth(10);
            setTextDrawableRes(R.id.btn_pen);
        } else if (id == R.id.save1) {

            try {
                // Writes "/qm.png" under Constants.STORAGE_PICTURE, passing false and 10 as
                // further save options. On IOException the post and finish below are skipped, so
                // the activity stays open and no event is sent.
                pathView.save(Constants.STORAGE_PICTURE, "/qm.png", false, 10);
                EventBus.getDefault().post(new EventCenter(111));
                finish();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.btn_pen) {
            pathView.setPenColor(Color.BLACK);
            pathView.setPaintWidth(10);
        } else if (id == R.id.btn_eraser) {
            // Erasing draws over strokes in white at three times the pen width; it does not remove
            // them.
            pathView.setPenColor(Color.WHITE);
            pathView.setPaintWidth(30);
        } else if (id == R.id.ivLeft) {
            finish();
        }
    }

    TextView tvTitle;
    LinearLayout ll;
    TextView mClear;
    TextView mSave;
    LinePathView pathView;
    /**
     * Reused for each icon load in setTextDrawableRes; after a call it holds the clear button's
     * icon.
     */
    Drawable tempDrawable;
    TextView btnPen;
    private Intent intent;
    TextView btnEraser;

    /**
     * 设置TextView选中的Drawable图标
     */
    private void setTextDrawableRes(int id) {
        // Each of the four buttons is set on its own. The button whose id matches gets its
        // selected icon and black text, and every other button gets its normal icon and light grey
        // text. An id that matches none leaves all four normal.
        if (id == R.id.save1) {
            tempDrawable = getResources().getDrawable(R.mipmap.icon_confirm_selected);
            // setCompoundDrawables draws an icon only inside its bounds, so each icon is first
            // sized to its minimum width and height.
            tempDrawable.setBounds(0, 0, tempDrawable.getMinimumWidth(), tempDrawable.getMinimumHeight());
            mSave.setCompoundDrawables(null, tempDrawable, null, null);
            mSave.setTextColor(Color.BLACK);
        } else {
            tempDrawable = getResources().getDrawable(R.mipmap.icon_confirm_normal);
            tempDrawable.setBounds(0, 0, tempDrawable.getMinimumWidth(), tempDrawable.getMinimumHeight());
            mSave.setCompoundDrawables(null, tempDrawable, null, null);
            mSave.setTextColor(Color.parseColor("#dddddd"));
        }

        if (id == R.id.btn_pen) {
            tempDrawable = getResources().getDrawable(R.mipmap.icon_pen_selected);
            tempDrawable.setBounds(0, 0, tempDrawable.getMinimumWidth(), tempDrawable.getMinimumHeight());
            btnPen.setCompoundDrawables(null, tempDrawable, null, null);
            btnPen.setTextColor(Color.BLACK);
        } else {
            tempDrawable = getResources().getDrawable(R.mipmap.icon_pen_normal);
            tempDrawable.setBounds(0, 0, tempDrawable.getMinimumWidth(), tempDrawable.getMinimumHeight());
            btnPen.setCompoundDrawables(null, tempDrawable, null, null);
            btnPen.setTextColor(Color.parseColor("#dddddd"));
        }

        if (id == R.id.btn_eraser) {
            tempDrawable = getResources().getDrawable(R.mipmap.icon_rubber_selected);
            tempDrawable.setBounds(0, 0, tempDrawable.getMinimumWidth(), tempDrawable.getMinimumHeight());
            btnEraser.setCompoundDrawables(null, tempDrawable, null, null);
            btnEraser.setTextColor(Color.BLACK);
        } else {
            tempDrawable = getResources().getDrawable(R.mipmap.icon_rubber_normal);
            tempDrawable.setBounds(0, 0, tempDrawable.getMinimumWidth(), tempDrawable.getMinimumHeight());
            btnEraser.setCompoundDrawables(null, tempDrawable, null, null);
            btnEraser.setTextColor(Color.parseColor("#dddddd"));
        }

        if (id == R.id.clear1) {
            tempDrawable = getResources().getDrawable(R.mipmap.icon_clear_selected);
            tempDrawable.setBounds(0, 0, tempDrawable.getMinimumWidth(), tempDrawable.getMinimumHeight());
            mClear.setCompoundDrawables(null, tempDrawable, null, null);
            mClear.setTextColor(Color.BLACK);
        } else {
            tempDrawable = getResources().getDrawable(R.mipmap.icon_clear_normal);
            tempDrawable.setBounds(0, 0, tempDrawable.getMinimumWidth(), tempDrawable.getMinimumHeight());
            mClear.setCompoundDrawables(null, tempDrawable, null, null);
            mClear.setTextColor(Color.parseColor("#dddddd"));
        }
    }

}
