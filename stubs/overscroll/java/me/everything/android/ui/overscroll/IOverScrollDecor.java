// Stand-in for the over-scroll decorator (me.everything:overscroll-decor-android, not served): the
// over-scroll effect attached to a view.
package me.everything.android.ui.overscroll;

/**
 * The library's decor also offers getView, getCurrentState, detach and a state listener; this stub
 * has none of them.
 */
public interface IOverScrollDecor {
    int STATE_IDLE = 0;
    int STATE_DRAG_START_SIDE = 1;
    int STATE_DRAG_END_SIDE = 2;
    int STATE_BOUNCE_BACK = 3;

    void setOverScrollUpdateListener(IOverScrollUpdateListener listener);
}
