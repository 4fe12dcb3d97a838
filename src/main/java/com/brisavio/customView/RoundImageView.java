/*
 * onDraw builds a clip path on each frame from the current size, then lets the ImageView draw
 * inside it. The radius is read once from the style attribute, and leaving it unset gives -1,
 * which selects the circle.
 */
package com.brisavio.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.brisavio.main.R;

/**
 * An ImageView whose picture is clipped to a circle (avatars), or to a rounded rectangle when
 * riv_cornerRadius is set.
 */
public class RoundImageView extends AppCompatImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    /** A radius below 0 draws a circle. */
    private float cornerRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyleAttr, 0);
        // Radius 0 gives a plain rectangle, not a circle; only values below 0 draw one.
        cornerRadius = a.getDimension(R.styleable.RoundImageView_riv_cornerRadius, -1);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Nothing is drawn until layout gives the view a size.
        if (w == 0 || h == 0) {
            return;
        }
        clip.reset();
        if (cornerRadius < 0) {
            // The circle uses the shorter side: a 200×100 view gets radius 50 centred at (100,
            // 50), so the left and right ends are cut off.
            clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        } else {
            bounds.set(0, 0, w, h);
            clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // save and restoreToCount keep the clip from affecting whatever is drawn after the
        // picture.
        int saved = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
