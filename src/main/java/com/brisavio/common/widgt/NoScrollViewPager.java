/*
 * One flag gates both touch hooks. When it is off, the pager neither intercepts touches from its
 * pages nor consumes them.
 */
package com.brisavio.common.widgt;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swipe can be turned off; setCurrentItem still changes pages.
 */
public class NoScrollViewPager extends ViewPager {
    private boolean pagerEnabled = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagerEnabled(boolean enabled) {
        pagerEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the flag off, && short-circuits, so the superclass never sees the event and the
        // children get every touch.
        return pagerEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here hands the touch back up to the parent.
        return pagerEnabled && super.onTouchEvent(ev);
    }
}
