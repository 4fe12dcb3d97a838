/*
 * Touch handling sits in dispatchTouchEvent, before any interception. Every down claims the
 * gesture, and each move decides again, from the drag direction, whether the parent may take over.
 */
package com.brisavio.customView.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A RecyclerView that may sit inside another scrolling view: while the list can still scroll in
 * the direction of a vertical drag, the parents are asked to leave the touch to it.
 */
public class NestedRecyclerView extends RecyclerView {
    private float lastY;

    public NestedRecyclerView(Context context) {
        super(context);
    }

    public NestedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // Claiming on down stops a parent from grabbing the gesture before the first move
                // is seen.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is measured per event, not from the down, because lastY moves on with each
                // event.
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // Dragging down scrolls towards the top (direction -1), dragging up towards the end.
                boolean canScroll = canScrollVertically(dy > 0 ? -1 : 1);
                // At the list's edge this passes false, so the parent may intercept and scroll the
                // outer view.
                getParent().requestDisallowInterceptTouchEvent(canScroll);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
