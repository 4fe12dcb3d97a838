// Stand-in for the over-scroll decorator (me.everything:overscroll-decor-android, not served): a view
// that does not scroll itself is dragged beyond its edge with resistance and springs back on release;
// the listener hears each offset (positive past the top/left edge, negative past the bottom/right).
package me.everything.android.ui.overscroll;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class OverScrollDecoratorHelper {
    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    /** The view's offset is a third of the finger's travel. */
    private static final float RESISTANCE = 3f;
    private static final long BOUNCE_BACK_MS = 300;

    public static IOverScrollDecor setUpStaticOverScroll(View view, int orientation) {
        StaticDecor decor = new StaticDecor(view, orientation == ORIENTATION_VERTICAL);
        view.setOnTouchListener(decor);
        return decor;
    }

    private static class StaticDecor implements IOverScrollDecor, View.OnTouchListener {
        private final View view;
        private final boolean vertical;
        private IOverScrollUpdateListener listener;
        private ValueAnimator bounce;
        private float start;

        StaticDecor(View view, boolean vertical) {
            this.view = view;
            this.vertical = vertical;
        }

        @Override
        public void setOverScrollUpdateListener(IOverScrollUpdateListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float position = vertical ? event.getRawY() : event.getRawX();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (bounce != null) {
                        bounce.cancel();
                    }
                    start = position - offset() * RESISTANCE;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float offset = (position - start) / RESISTANCE;
                    move(offset > 0 ? STATE_DRAG_START_SIDE : STATE_DRAG_END_SIDE, offset);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    bounceBack();
                    return true;
                default:
                    return false;
            }
        }

        private float offset() {
            return vertical ? view.getTranslationY() : view.getTranslationX();
        }

        private void move(int state, float offset) {
            if (vertical) {
                view.setTranslationY(offset);
            } else {
                view.setTranslationX(offset);
            }
            if (listener != null) {
                listener.onOverScrollUpdate(this, state, offset);
            }
        }

        private void bounceBack() {
            if (offset() == 0) {
                move(STATE_IDLE, 0);
                return;
            }
            bounce = ValueAnimator.ofFloat(offset(), 0);
            bounce.setDuration(BOUNCE_BACK_MS);
            bounce.setInterpolator(new DecelerateInterpolator());
            bounce.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    move(value == 0 ? STATE_IDLE : STATE_BOUNCE_BACK, value);
                }
            });
            bounce.start();
        }
    }
}
