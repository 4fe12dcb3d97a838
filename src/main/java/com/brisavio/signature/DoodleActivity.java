/*
 * Runs a drawing screen around a LinePathView canvas, with a palette of five colors, five stroke
 * sizes, an undo entry and two save buttons. The chosen color and size live in currentColor and
 * currentSize; each pick updates them, pushes both to the canvas through setPathView, and repaints
 * the indicator views through setColorCover, setBottomColorSelect and setSizeItemColor. Saving
 * writes a PNG under Constants.STORAGE_PICTURE, sets the static FeedBackRcord.type to the image
 * type, opens FeedBackActivity and closes this screen. initUIData and setListener use the views
 * found in initView, so initView must run before them.
 */
package com.brisavio.signature;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisavio.common.R;
import com.brisavio.common.base.BaseActivity;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.UIHelper;

import java.io.IOException;

public class DoodleActivity extends BaseActivity  {
    LinearLayout ll;
    TextView mSave, mClear;
    LinePathView pathView;
    TextView btnPen ,btnEraser;
    Drawable tempDrawable;
    TextView tvRight;
    private TextView tvLeft;
    private Intent intent;

    private TextView tvCancel;
    private ImageView bgImg;
    private LinearLayout layoutColors,layoutColor;
    private TextView tvColorSelect,tvColorSelectCorver1,tvColorSelectCorver2,
    tvColorSelectCorver3,tvColorSelectCorver4,tvColorSelectCorver5;
    private RelativeLayout layoutColorItem1,layoutColorItem2,
            layoutColorItem3,layoutColorItem4,layoutColorItem5;


    private LinearLayout layoutThickness,layoutReaser,layoutSizeItems;
    private TextView tvOk;


    private RelativeLayout layoutSizeItem1,layoutSizeItem2,layoutSizeItem3,layoutSizeItem4,layoutSizeItem5;
    private TextView tvSize1,tvSize2,tvSize3,tvSize4,tvSize5,currentSizeView;



    /**
     * These hold color resource ids, not ARGB values. setPathView resolves them with
     * getResources().getColor, and the indicator methods compare currentColor to them by id
     * equality.
     */
    private int color1= R.color.color_f80000;
    private int color2 =R.color.color_yellow_b39729;
    private int color3 = R.color.green_4DC0A4;
    private int color4 =R.color.color_blue_0888ff;
    private int color5 = R.color.black;
    /**
     * Starts on the first palette entry, so strokes drawn before any color pick use color1.
     */
    private int currentColor = color1;

    /**
     * Each value goes unchanged to pathView.setPaintWidth. Picking the third size item sets
     * currentSize to 30.
     */
    private int size1 = 10;
    private int size2 = 20;
    private int size3 = 30;
    private int size4 = 40;
    private int size5 = 50;
    private int currentSize = size1;

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.act_doodle);
    }

    /**
     * The body is empty and super is not called, so any base-class behaviour for this method does
     * not run on this screen.
     */
    @Override
    public void setTranslucentStatus() {

    }

    @Override
    protected void initView() {
        // Each id must exist in act_doodle. A missing one leaves the field null, and the later
        // setOnClickListener or setVisibility call on it fails.
        tvLeft = findViewById(R.id.tvLeft);
        tvRight =findViewById(R.id.tvRight);
        pathView = findViewById(R.id.linePathView);

        tvCancel=findViewById(R.id.tv_cancel);
        layoutColors = findViewById(R.id.layout_colors);
        layoutColor = findViewById(R.id.layout_color);
        tvColorSelect = findViewById(R.id.tv_color_select);


        layoutThickness = findViewById(R.id.layout_thickness);
        layoutReaser = findViewById(R.id.layout_reaser);
        tvOk = findViewById(R.id.tv_ok);


        tvColorSelectCorver1 = findViewById(R.id.tv_color1_select_corver);
        tvColorSelectCorver2 = findViewById(R.id.tv_color2_select_corver);
        tvColorSelectCorver3 = findViewById(R.id.tv_color3_select_corver);
        tvColorSelectCorver4 = findViewById(R.id.tv_color4_select_corver);
        tvColorSelectCorver5 = findViewById(R.id.tv_color5_select_corver);
        layoutColorItem1=findViewById(R.id.layout_colorItem1);
        layoutColorItem2=findViewById(R.id.layout_colorItem2);
        layoutColorItem3=findViewById(R.id.layout_colorItem3);
        layoutColorItem4=findViewById(R.id.layout_colorItem4);
        layoutColorItem5=findViewById(R.id.layout_colorItem5);


        layoutSizeItems=findViewById(R.id.layout_sizes);
        layoutSizeItem1=findViewById(R.id.layout_sizeItem1);
        layoutSizeItem2=findViewById(R.id.layout_sizeItem2);
        layoutSizeItem3=findViewById(R.id.layout_sizeItem3);
        layoutSizeItem4=findViewById(R.id.layout_sizeItem4);
        layoutSizeItem5=findViewById(R.id.layout_sizeItem5);
        tvSize1 = findViewById(R.id.tv_size1);
        tvSize2 = findViewById(R.id.tv_size2);
        tvSize3 = findViewById(R.id.tv_size3);
        tvSize4 = findViewById(R.id.tv_size4);
        tvSize5 = findViewById(R.id.tv_size5);
    }

    @Override
    protected void initUIData() {
        intent = new Intent();

        // Pushes the starting color1 and size1 to the canvas, so the first stroke matches the
        // toolbar before the user picks anything.
        setPathView();
        // Must be assigned before setSizeItemColor, which dereferences currentSizeView. This call
        // also hides the size panel and marks size 1 in the starting color.
        currentSizeView = tvSize1;
        setSizeItemColor();
    }

    @Override
    protected void setListener() {
        // Every listener is this activity, so all clicks go to onClick below. That compiles only
        // because BaseActivity is a View.OnClickListener.
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        layoutColor.setOnClickListener(this);
        layoutThickness.setOnClickListener(this);
        layoutReaser.setOnClickListener(this);
        tvOk.setOnClickListener(this);

        layoutColorItem1.setOnClickListener(this);
        layoutColorItem2.setOnClickListener(this);
        layoutColorItem3.setOnClickListener(this);
        layoutColorItem4.setOnClickListener(this);
        layoutColorItem5.setOnClickListener(this);

        layoutSizeItem1.setOnClickListener(this);
        layoutSizeItem2.setOnClickListener(this);
        layoutSizeItem3.setOnClickListener(this);
        layoutSizeItem4.setOnClickListener(this);
        layoutSizeItem5.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id through one if/else chain. Only one branch runs per
        // click, and an unknown id does nothing.
        int i = view.getId();
        if (i == R.id.tvRight) {
            //保存编辑的数据
            try {
                // The save runs before anything else. If it throws, FeedBackRcord.type is not set,
                // no activity starts, and the screen stays open with a message.
                pathView.save(Constants.STORAGE_PICTURE, "/errorReport.png", false, 10);
                // The static type is written only after save returns without throwing. The tv_ok
                // branch writes the same value.
                FeedBackRcord.type = FeedBackActivity.FeedbackDataType.IMAGE.type;
                Intent intent = new Intent(this, FeedBackActivity.class);
                startActivity(intent);
                finish();
            } catch (IOException e) {
                e.printStackTrace();
                // Only IOException is caught here. Any other exception from save propagates out of
                // onClick.
                UIHelper.ToastMessage(this, "保存失败");
            }

        } else if (i == R.id.tvLeft) {
            finish();
        } else if (i == R.id.layout_reaser) {
            // This toolbar entry calls undo on the canvas. It does not change the pen color or
            // size.
            pathView.undo();
        } else if (i == R.id.layout_color) {
            // Works as a toggle. Opening the palette also closes the size panel, so at most one
            // popup shows. If the palette is INVISIBLE, neither branch matches and nothing
            // changes.
            if(layoutColors.getVisibility() == View.VISIBLE){
                layoutColors.setVisibility(View.GONE);
            }else if(layoutColors.getVisibility() == View.GONE){
                layoutColors.setVisibility(View.VISIBLE);
                layoutSizeItems.setVisibility(View.GONE);
            }

        } else if (i == R.id.layout_colorItem1) {
            // The order matters. setColorCover marks the item and hides the palette, then
            // currentColor changes, then setPathView applies it, then setBottomColorSelect
            // repaints the swatch. For example, picking item 3 while size 30 is active gives a
            // cover on item 3, a pen of color3 at width 30, a green swatch and a green tvSize3.
            setColorCover(1);
            currentColor = color1;
            setPathView();
            setBottomColorSelect();
        } else if (i == R.id.layout_colorItem2) {
            setColorCover(2);
            currentColor = color2;
            setPathView();
            setBottomColorSelect();
        } else if (i == R.id.layout_colorItem3) {
            setColorCover(3);
            currentColor = color3;
            setPathView();
            setBottomColorSelect();
        } else if (i == R.id.layout_colorItem4) {
            setColorCover(4);
            currentColor = color4;
            setPathView();
            setBottomColorSelect();
        } else if (i == R.id.layout_colorItem5) {
            setColorCover(5);
            currentColor = color5;
            setPathView();
            setBottomColorSelect();
        }else if (i == R.id.layout_thickness) {
            // Mirrors the palette toggle. Showing the size panel hides the palette, and an
            // INVISIBLE panel is left as it is.
            if(layoutSizeItems.getVisibility() == View.VISIBLE){
                layoutSizeItems.setVisibility(View.GONE);
            }else if(layoutSizeItems.getVisibility() == View.GONE){
                layoutSizeItems.setVisibility(View.VISIBLE);
                layoutColors.setVisibility(View.GONE);
            }

        }else if (i == R.id.layout_sizeItem1) {
            // currentSize and currentSizeView must change together, because setSizeItemColor
            // highlights whichever view currentSizeView names. setPathView also reapplies the
            // unchanged color.
            currentSize = size1;
            currentSizeView = tvSize1;
            setPathView();
            setSizeItemColor();
        }else if (i == R.id.layout_sizeItem2) {
            currentSize = size2;
            currentSizeView = tvSize2;
            setPathView();
            setSizeItemColor();
        }else if (i == R.id.layout_sizeItem3) {
            currentSize = size3;
            currentSizeView = tvSize3;
            setPathView();
            setSizeItemColor();
        }else if (i == R.id.layout_sizeItem4) {
            currentSize = size4;
            currentSizeView = tvSize4;
            setPathView();
            setSizeItemColor();
        }else if (i == R.id.layout_sizeItem5) {
            currentSize = size5;
            currentSizeView = tvSize5;
            setPathView();
            setSizeItemColor();
        }else if (i == R.id.tv_ok) {
            // Does the same work as the tvRight branch: the same file name and arguments, and the
            // same handling on success and on failure.
            try {
                pathView.save(Constants.STORAGE_PICTURE, "/errorReport.png", false, 10);
                FeedBackRcord.type = FeedBackActivity.FeedbackDataType.IMAGE.type;
                Intent intent = new Intent(this, FeedBackActivity.class);
                startActivity(intent);
                finish();
            } catch (IOException e) {
                e.printStackTrace();
                UIHelper.ToastMessage(this, "保存失败");
            }
        } else if (i == R.id.tv_cancel) {
            finish();
        }
    }

    private void setTextDrawableRes(int id) {
        if (id == R.id.save1) {
            tempDrawable = getResources().getDrawable(R.mipmap.icon_confirm_selected);
            tempDrawable.setBounds(0,0,tempDrawable.getMinimumWidth(),tempDrawable.getMinimumHeight());
            mSave.setCompoundDrawables(null, tempDrawable, null, null);
            mSave.setTextColor(Color.BLACK);
        } else {
            tempDrawable = getResources().getDrawable(R.mipmap.icon_confirm_normal);
            tempDrawable.setBounds(0,0,tempDrawable.getMinimumWidth(),tempDrawable.getMinimumHeight());
            mSave.setCompoundDrawables(null, tempDrawable, null, null);
            mSave.setTextColor(Color.parseColor("#dddddd"));
        }
        if (id == R.id.btn_pen) {
            tempDrawable = getResources().getDrawable(R.mipmap.icon_pen_selected);
            tempDrawable.setBounds(0,0,tempDrawable.getMinimumWidth(),tempDrawable.getMinimumHeight());
            btnPen.setCompoundDrawables(null, tempDrawable, null, null);
            btnPen.setTextColor(Color.BLACK);
        } else {
            tempDrawable = getResources().getDrawable(R.mipmap.icon_pen_normal);
            tempDrawable.setBounds(0,0,tempDrawable.getMinimumWidth(),tempDrawable.getMinimumHeight());
            btnPen.setCompoundDrawables(null, tempDrawable, null, null);
            btnPen.setTextColor(Color.parseColor("#dddddd"));
        }
        if (id == R.id.btn_eraser) {
            tempDrawable = getResources().getDrawable(R.mipmap.icon_rubber_selected);
            tempDrawable.setBounds(0,0,tempDrawable.getMinimumWidth(),tempDrawable.getMinimumHeight());
            btnEraser.setCompoundDrawables(null, tempDrawable, null, null);
            btnEraser.setTextColor(Color.BLACK);
        } else {
            tempDrawable = getResources().getDrawable(R.mipmap.icon_rubber_normal);
            tempDrawable.setBounds(0,0,tempDrawable.getMinimumWidth(),tempDrawable.getMinimumHeight());
            btnEraser.setCompoundDrawables(null, tempDrawable, null, null);
            btnEraser.setTextColor(Color.parseColor("#dddddd"));
        }
        if (id == R.id.clear1) {
            tempDrawable = getResources().getDrawable(R.mipmap.icon_clear_selected);
            tempDrawable.setBounds(0,0,tempDrawable.getMinimumWidth(),tempDrawable.getMinimumHeight());
            mClear.setCompoundDrawables(null, tempDrawable, null, null);
            mClear.setTextColor(Color.BLACK);
        } else {
            tempDrawable = getResources().getDrawable(R.mipmap.icon_clear_normal);
            tempDrawable.setBounds(0,0,tempDrawable.getMinimumWidth(),tempDrawable.getMinimumHeight());
            mClear.setCompoundDrawables(null, tempDrawable, null, null);
            mClear.setTextColor(Color.parseColor("#dddddd"));
        }
    }
    /**
     * For codes 1 to 5, exactly one selection cover ends up visible. Any other code leaves all
     * covers as they were, but the palette is still hidden.
     */
    private void setColorCover(int code){
        switch (code){
            case 1:
                tvColorSelectCorver1.setVisibility(View.VISIBLE);
                tvColorSelectCorver2.setVisibility(View.GONE);
                tvColorSelectCorver3.setVisibility(View.GONE);
                tvColorSelectCorver4.setVisibility(View.GONE);
                tvColorSelectCorver5.setVisibility(View.GONE);
                break;
            case 2:
                tvColorSelectCorver1.setVisibility(View.GONE);
                tvColorSelectCorver2.setVisibility(View.VISIBLE);
                tvColorSelectCorver3.setVisibility(View.GONE);
                tvColorSelectCorver4.setVisibility(View.GONE);
                tvColorSelectCorver5.setVisibility(View.GONE);
                break;
            case 3:
                tvColorSelectCorver1.setVisibility(View.GONE);
                tvColorSelectCorver2.setVisibility(View.GONE);
                tvColorSelectCorver3.setVisibility(View.VISIBLE);
                tvColorSelectCorver4.setVisibility(View.GONE);
                tvColorSelectCorver5.setVisibility(View.GONE);
                break;
            case 4:
                tvColorSelectCorver1.setVisibility(View.GONE);
                tvColorSelectCorver2.setVisibility(View.GONE);
                tvColorSelectCorver3.setVisibility(View.GONE);
                tvColorSelectCorver4.setVisibility(View.VISIBLE);
                tvColorSelectCorver5.setVisibility(View.GONE);
                break;
            case 5:
                tvColorSelectCorver1.setVisibility(View.GONE);
                tvColorSelectCorver2.setVisibility(View.GONE);
                tvColorSelectCorver3.setVisibility(View.GONE);
                tvColorSelectCorver4.setVisibility(View.GONE);
                tvColorSelectCorver5.setVisibility(View.VISIBLE);
                break;
        }
        // Runs after every switch outcome, so a color pick always closes the palette.
        layoutColors.setVisibility(View.GONE);
    }

    /**
     * Sets both color and width on every call, so a size pick never loses the color and a color
     * pick never loses the size. The color id is resolved to a color value at each call.
     */
    private void setPathView(){
        pathView.setPenColor(getResources().getColor(currentColor));
        pathView.setPaintWidth(currentSize);

    }
    /**
     * Picks the swatch background by matching currentColor against the five palette ids. If
     * nothing matches, the swatch keeps its old background, but the size highlight is still
     * refreshed.
     */
    private void setBottomColorSelect(){
        if (currentColor==color1){
            tvColorSelect.setBackgroundResource(R.drawable.bg_oval_red);
        }else if(currentColor==color2){
            tvColorSelect.setBackgroundResource(R.drawable.bg_oval_yellow);
        }else if(currentColor==color3){
            tvColorSelect.setBackgroundResource(R.drawable.bg_oval_green);
        }else if(currentColor==color4){
            tvColorSelect.setBackgroundResource(R.drawable.bg_oval_blue);
        }else if(currentColor==color5){
            tvColorSelect.setBackgroundResource(R.drawable.bg_oval_black);
        }
        // Repaints the selected size dot so it takes on the new color. As a side effect this also
        // hides the size panel.
        setSizeItemColor();
    }
    /**
     * Hides the size panel, then sets all five dots to white so no earlier selection stays marked.
     * After that, only currentSizeView gets the background that matches the current color.
     */
    private void setSizeItemColor(){
        layoutSizeItems.setVisibility(View.GONE);
        tvSize1.setBackgroundResource(R.drawable.bg_oval_white);
        tvSize2.setBackgroundResource(R.drawable.bg_oval_white);
        tvSize3.setBackgroundResource(R.drawable.bg_oval_white);
        tvSize4.setBackgroundResource(R.drawable.bg_oval_white);
        tvSize5.setBackgroundResource(R.drawable.bg_oval_white);
        // The chain mirrors setBottomColorSelect. A currentColor outside the five ids leaves every
        // dot white.
        if (currentColor==color1){
            currentSizeView.setBackgroundResource(R.drawable.bg_oval_red);
        }else if(currentColor==color2){
            currentSizeView.setBackgroundResource(R.drawable.bg_oval_yellow);
        }else if(currentColor==color3){
            currentSizeView.setBackgroundResource(R.drawable.bg_oval_green);
        }else if(currentColor==color4){
            currentSizeView.setBackgroundResource(R.drawable.bg_oval_blue);
        }else if(currentColor==color5){
            currentSizeView.setBackgroundResource(R.drawable.bg_oval_black);
        }
    }
}
