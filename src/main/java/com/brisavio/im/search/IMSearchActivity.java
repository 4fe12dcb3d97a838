/*
 * Shows a search screen that grows out of a search box on the launching screen and shrinks back
 * into it on back press. The launcher passes the box's screen position and size, plus the
 * positions of its icon and text, in a Bundle extra named viewArgs. After the first layout pass
 * the activity measures its own views and animates translation, horizontal scale and alpha from
 * the launcher's geometry to its own. Back press runs the reverse animation and finishes when it
 * ends. finish turns off the window transition, so only these view animations are seen.
 */
package com.brisavio.im.search;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisavio.common.base.BaseActivity;
import com.brisavio.common.baseUtils.csustomdialog.dialogview.util.ScreenUtil;
import com.brisavio.main.R;

/**
 * 搜索界面
 *
 */
public class IMSearchActivity extends BaseActivity {

    /**
     * The view animated in both directions is layout_sech, the search box; search_bar_layout and
     * empty_view are only faded in and out.
     */
    View                   search_bar_layout;
    LinearLayout           layout_sech;
    View                   cancel;
    EditText               et_search_executelog;
    ImageView              search_icon;
    View                   empty_view;


    @Override
    protected void setLayoutView() {
        setContentView(R.layout.search_layout);
    }



    @Override
    protected void initUIData() {
        // getLocationOnScreen and getWidth give real values only after layout, so the enter
        // animation waits for the first global layout pass.
        et_search_executelog.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, because global layout fires again on later
                // layout changes and would restart the animation.
                et_search_executelog.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                showEnterAnimations();
            }
        });
    }

    @Override
    protected void initView() {
        search_bar_layout = findViewById(R.id.search_bar_layout);
        layout_sech = (LinearLayout) findViewById(R.id.layout_sech);
        cancel = findViewById(R.id.cancel);
        et_search_executelog = (EditText) findViewById(R.id.et_search_executelog);
        search_icon = (ImageView) findViewById(R.id.search_icon);
        empty_view = findViewById(R.id.empty_view);
    }

    @Override
    protected void setListener() {

    }


    /**
     * 显示进入动画
     */
    private void showEnterAnimations() {
        // Without the viewArgs extra no animation runs, and the views show in their laid-out state
        // at once.
        if (getIntent().hasExtra("viewArgs")) {
            Bundle args = getIntent().getBundleExtra("viewArgs");
            int[] loca = args.getIntArray("searchLoca");//搜索框坐标
            int[] wh = args.getIntArray("searchSize");//搜索框长宽
            int[] icon_loca = args.getIntArray("searchItemLoca");//搜索框图标坐标
            int[] text_loca = args.getIntArray("searchItem2Loca");//搜索框文字坐标

            // These are the views' own laid-out screen positions, which are the end points the
            // enter animation settles on.
            int[] loca2 = new int[2];
            layout_sech.getLocationOnScreen(loca2);
            int[] icon_loca2 = new int[2];
            search_icon.getLocationOnScreen(icon_loca2);
            int[] text_loca2 = new int[2];
            et_search_executelog.getLocationOnScreen(text_loca2);

            // The width of this screen's search box is the divisor for the starting horizontal
            // scale.
            int orignWidth = layout_sech.getWidth();

            AnimatorSet set = new AnimatorSet();
            // A pivot at the left edge keeps that edge fixed while scaling. The vertical pivot
            // uses half the launcher's box height in integer division, for example 45 for a height
            // of 91.
            layout_sech.setPivotX(0);
            layout_sech.setPivotY(wh[1] / 2);
            // Each translation starts at the offset between the two screens and ends at 0. For
            // example, a launcher box at x=40 and this box at x=16 start 24 px to the right.
            ObjectAnimator oa1 = ObjectAnimator.ofFloat(layout_sech, "TranslationX", new float[] { loca[0] - loca2[0], 0 });
            ObjectAnimator oa2 = ObjectAnimator.ofFloat(layout_sech, "TranslationY", new float[] { loca[1] - loca2[1], 0 });
            // The cast makes this a float ratio. For example, a launcher box 600 px wide and a
            // local box 1000 px wide start at scale 0.6.
            ObjectAnimator oa3 = ObjectAnimator.ofFloat(layout_sech, "ScaleX", new float[] { (float) wh[0] / orignWidth, 1 });
            ObjectAnimator oa4 = ObjectAnimator.ofFloat(search_bar_layout, "Alpha", new float[] { 0f, 1f });

            // The icon's start X is the screen offset minus its own width.
            ObjectAnimator oa5 = ObjectAnimator.ofFloat(search_icon, "TranslationX", new float[] { (icon_loca[0] - icon_loca2[0])-search_icon.getWidth(), 0 });
            // The start Y is the offset minus half of the icon height plus the
            // ScreenUtil.dip2px(this, 30) value, with integer division. For example, an offset of
            // 100, a height of 40 and a value of 90 give 100 - 65 = 35.
            ObjectAnimator oa6 = ObjectAnimator.ofFloat(search_icon, "TranslationY", new float[] { (icon_loca[1] - icon_loca2[1])-(search_icon.getHeight()+ScreenUtil.dip2px(this, 30))/2, 0 });

            // The text shifts by the icon's width, not its own width, matching the icon's
            // horizontal shift.
            ObjectAnimator oa7 = ObjectAnimator.ofFloat(et_search_executelog, "TranslationX", new float[] { (text_loca[0] - text_loca2[0])-search_icon.getWidth(), 0 });
            ObjectAnimator oa8 = ObjectAnimator.ofFloat(et_search_executelog, "TranslationY", new float[] { (text_loca[1] - text_loca2[1])-(et_search_executelog.getHeight()+ScreenUtil.dip2px(this, 30))/2, 0 });

            ObjectAnimator oa9 = ObjectAnimator.ofFloat(empty_view, "Alpha", new float[] { 0f, 1f });

            set.setDuration(500);
            // All nine animators run together for 500 ms. The with() chain sets no ordering.
            set.play(oa1).with(oa2).with(oa3).with(oa5).with(oa6).with(oa7).with(oa8).with(oa9).with(oa4);
            set.start();
            // In the enter animation every callback is empty, so nothing happens when it ends.
            set.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                }
            });
        }
    }

    /**
     * 显示退出动画
     */
    private void showExitAnimations() {
        // The exit animation reuses the enter geometry with each from/to pair swapped, so the
        // views return to the launcher's box positions.
        if (getIntent().hasExtra("viewArgs")) {
            Bundle args = getIntent().getBundleExtra("viewArgs");
            int[] loca = args.getIntArray("searchLoca");//搜索框坐标
            int[] wh = args.getIntArray("searchSize");//搜索框长宽
            int[] icon_loca = args.getIntArray("searchItemLoca");//搜索框图标坐标
            int[] text_loca = args.getIntArray("searchItem2Loca");//搜索框文字坐标

            // Positions are measured again at exit time, so the reverse path starts from where the
            // views are now laid out.
            int[] loca2 = new int[2];
            layout_sech.getLocationOnScreen(loca2);
            int[] icon_loca2 = new int[2];
            search_icon.getLocationOnScreen(icon_loca2);
            int[] text_loca2 = new int[2];
            et_search_executelog.getLocationOnScreen(text_loca2);

            int orignWidth = layout_sech.getWidth();


            AnimatorSet set = new AnimatorSet();
            layout_sech.setPivotX(0);
            layout_sech.setPivotY(wh[1] / 2);
            ObjectAnimator oa1 = ObjectAnimator.ofFloat(layout_sech, "TranslationX", new float[] { 0, loca[0] - loca2[0] });
            ObjectAnimator oa2 = ObjectAnimator.ofFloat(layout_sech, "TranslationY", new float[] { 0, loca[1] - loca2[1] });
            ObjectAnimator oa3 = ObjectAnimator.ofFloat(layout_sech, "ScaleX", new float[] { 1, (float) wh[0] / orignWidth });
            ObjectAnimator oa4 = ObjectAnimator.ofFloat(search_bar_layout, "Alpha", new float[] { 1, 0 });

            ObjectAnimator oa5 = ObjectAnimator.ofFloat(search_icon, "TranslationX", new float[] { 0, (icon_loca[0] - icon_loca2[0])-search_icon.getWidth() });
            ObjectAnimator oa6 = ObjectAnimator.ofFloat(search_icon, "TranslationY", new float[] { 0, (icon_loca[1] - icon_loca2[1])-(search_icon.getHeight()+ScreenUtil.dip2px(this, 30))/2 });

            ObjectAnimator oa7 = ObjectAnimator.ofFloat(et_search_executelog, "TranslationX", new float[] { 0, (text_loca[0] - text_loca2[0])-search_icon.getWidth() });
            ObjectAnimator oa8 = ObjectAnimator.ofFloat(et_search_executelog, "TranslationY", new float[] { 0, (text_loca[1] - text_loca2[1])-(et_search_executelog.getHeight()+ScreenUtil.dip2px(this, 30))/2 });

            ObjectAnimator oa9 = ObjectAnimator.ofFloat(empty_view, "Alpha", new float[] { 1, 0 });

            set.setDuration(500);
            set.play(oa1).with(oa2).with(oa3).with(oa5).with(oa6).with(oa7).with(oa8).with(oa9).with(oa4);
            set.start();
            set.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                // The activity closes only when the exit animation ends, so the views stay visible
                // while it plays.
                @Override
                public void onAnimationEnd(Animator arg0) {
                    finish();
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                }
            });
        } else {
            // Without the viewArgs extra there is no exit animation, so the screen closes at once.
            finish();
        }
    }


    /**
     * The default back handling is not called, so closing is left to the exit animation, or done
     * at once when the screen was opened without the viewArgs extra.
     */
    @Override
    public void onBackPressed() {
        showExitAnimations();
    }

    /**
     * 关闭Activity手动禁止掉动画
     */
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, this removes the window transition for every close, whether
        // or not the exit animation ran.
        overridePendingTransition(0, 0);
    }

}
