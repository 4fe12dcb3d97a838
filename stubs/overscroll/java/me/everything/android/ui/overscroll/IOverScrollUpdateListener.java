// Stand-in for the over-scroll decorator (me.everything:overscroll-decor-android, not served): hears
// the over-scroll offset as it changes.
package me.everything.android.ui.overscroll;

public interface IOverScrollUpdateListener {

    void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset);
}
