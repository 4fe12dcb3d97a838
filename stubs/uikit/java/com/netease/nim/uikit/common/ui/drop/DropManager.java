package com.netease.nim.uikit.common.ui.drop;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NIM UIKit's badge drag manager (not served): a badge dragged far enough from
 * where it was touched is "dropped", and the listeners are told which item it belonged to.
 */
public class DropManager {

    public interface IDropListener {
        void onDropBegin();

        void onDropEnd();
    }

    /** Told which item (setCurrentId) had its badge dropped. */
    public interface IDropCompletedListener {
        void onCompleted(Object id, boolean explosive);
    }

    private static final DropManager INSTANCE = new DropManager();
    private static final float DROP_DISTANCE_DP = 60;

    private Object currentId;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean touching;
    private View badge;
    private IDropListener dropListener;
    private final List<IDropCompletedListener> completedListeners = new ArrayList<>();

    public static DropManager getInstance() {
        return INSTANCE;
    }

    public void setDropListener(IDropListener listener) {
        dropListener = listener;
    }

    public void addDropCompletedListener(IDropCompletedListener listener) {
        if (!completedListeners.contains(listener)) {
            completedListeners.add(listener);
        }
    }

    public void removeDropCompletedListener(IDropCompletedListener listener) {
        completedListeners.remove(listener);
    }

    public void setCurrentId(Object id) {
        currentId = id;
    }

    public Object getCurrentId() {
        return currentId;
    }

    public boolean isTouchable() {
        return !touching;
    }

    public void down(View fakeView, CharSequence text) {
        badge = fakeView;
        int[] at = new int[2];
        fakeView.getLocationOnScreen(at);
        downX = lastX = at[0] + fakeView.getWidth() / 2f;
        downY = lastY = at[1] + fakeView.getHeight() / 2f;
        touching = true;
        if (dropListener != null) {
            dropListener.onDropBegin();
        }
    }

    public void move(float curX, float curY) {
        lastX = curX;
        lastY = curY;
    }

    public void up() {
        if (!touching) {
            return;
        }
        touching = false;
        float limit = DROP_DISTANCE_DP * badge.getResources().getDisplayMetrics().density;
        boolean dropped = Math.hypot(lastX - downX, lastY - downY) > limit;
        if (dropListener != null) {
            dropListener.onDropEnd();
        }
        if (dropped) {
            badge.setVisibility(View.GONE);
            for (IDropCompletedListener l : new ArrayList<>(completedListeners)) {
                l.onCompleted(currentId, true);
            }
        }
        currentId = null;
        badge = null;
    }
}
