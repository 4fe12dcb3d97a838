package com.netease.nim.uikit.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the NIM UIKit's swipe row (not served): a row whose top child (the last) slides left
 * to uncover the menu behind it (the first child).
 */
public class SwipeListLayout extends FrameLayout {

    public enum Status {
        Open, Close
    }

    public interface OnSwipeStatusListener {
        void onStatusChanged(Status status);

        void onStartCloseAnimation();

        void onStartOpenAnimation();
    }

    private Status status = Status.Close;
    private OnSwipeStatusListener listener;
    private float downX;
    private float startTranslation;

    public SwipeListLayout(Context context) {
        super(context);
    }

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        this.listener = listener;
    }

    public Status getStatus() {
        return status;
    }

    private View top() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int menuWidth() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    public void setStatus(Status status, boolean smooth) {
        View top = top();
        if (top == null) {
            return;
        }
        if (listener != null) {
            if (status == Status.Open) {
                listener.onStartOpenAnimation();
            } else {
                listener.onStartCloseAnimation();
            }
        }
        float target = status == Status.Open ? -menuWidth() : 0;
        if (smooth) {
            top.animate().translationX(target).setDuration(150).start();
        } else {
            top.setTranslationX(target);
        }
        boolean changed = this.status != status;
        this.status = status;
        if (changed && listener != null) {
            listener.onStatusChanged(status);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            startTranslation = top() == null ? 0 : top().getTranslationX();
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 20;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View top = top();
        if (top == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startTranslation = top.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float t = Math.max(-menuWidth(), Math.min(0, startTranslation + ev.getX() - downX));
                top.setTranslationX(t);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setStatus(-top.getTranslationX() > menuWidth() / 2f ? Status.Open : Status.Close, true);
                return true;
            default:
                return true;
        }
    }
}
