/*
 * The card and shadow come from this layout's own onDraw, under the children. The padding reserves
 * room for the shadow, the card fills the area inside it, and a change of pressed state triggers a
 * redraw in the darker color. Colors, radii and the animation flag come from styled attributes,
 * with density-scaled defaults.
 */
package com.brisavio.customView.shadowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brisavio.main.R;

/**
 * A card: its children sit on a rounded rectangle with a soft shadow around it. The shadow takes
 * sl_shadowRadius of padding on each side. While a clickable card is pressed it darkens, unless
 * the click animation is turned off.
 */
public class ShadowLayout extends FrameLayout {
    private final Paint cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF card = new RectF();
    private int cardColor;
    private int pressedColor;
    private float cornerRadius;
    private float shadowRadius;
    private boolean showClickAnimation;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout, defStyleAttr, 0);
        cardColor = a.getColor(R.styleable.ShadowLayout_sl_cardColor, Color.WHITE);
        int shadowColor = a.getColor(R.styleable.ShadowLayout_sl_shadowColor, 0x33000000);
        // Defaults are 5dp of shadow and 6dp of corner radius; at density 3 that is 15 and 18 px.
        shadowRadius = a.getDimension(R.styleable.ShadowLayout_sl_shadowRadius, 5 * density);
        cornerRadius = a.getDimension(R.styleable.ShadowLayout_sl_cornerRadius, 6 * density);
        showClickAnimation = a.getBoolean(R.styleable.ShadowLayout_sl_clickAnimation, true);
        a.recycle();
        pressedColor = darken(cardColor);
        cardPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        // Shadow layers are drawn only in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // A FrameLayout skips onDraw by default, and without this line no card appears.
        setWillNotDraw(false);
        int pad = (int) Math.ceil(shadowRadius);
        // The ceiling of the radius is added to any padding from XML, so 5.5 px becomes 6 and
        // children stay clear of the shadow.
        setPadding(getPaddingLeft() + pad, getPaddingTop() + pad, getPaddingRight() + pad, getPaddingBottom() + pad);
    }

    /** Whether a pressed card darkens. */
    public void setShowClickAnimation(boolean show) {
        showClickAnimation = show;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redrawing on a state change is what makes a press show.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The card is inset by the radius on each side: a 100×60 view with radius 5 gets a card
        // from (5, 5) to (95, 55).
        card.set(shadowRadius, shadowRadius, getWidth() - shadowRadius, getHeight() - shadowRadius);
        boolean pressed = showClickAnimation && isClickable() && isPressed();
        cardPaint.setColor(pressed ? pressedColor : cardColor);
        canvas.drawRoundRect(card, cornerRadius, cornerRadius, cardPaint);
        // The card is drawn first, so the children, which are drawn after onDraw, sit on top of
        // it.
        super.onDraw(canvas);
    }

    private static int darken(int color) {
        // Each color channel drops to 90% by integer division while alpha stays, so 255 becomes
        // 229.
        return Color.argb(Color.alpha(color), Color.red(color) * 9 / 10, Color.green(color) * 9 / 10,
                Color.blue(color) * 9 / 10);
    }
}
