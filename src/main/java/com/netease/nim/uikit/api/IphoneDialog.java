/*
 * Builds the whole dialog in code with no layout resource. The private constructor lays out a
 * rounded white card holding an optional title, the message, a thin divider and an empty button
 * row. The public constructors then fill that row through addButton. Each button dismisses the
 * dialog before calling its listener. The one-button form wraps an IphoneListener so that the tap
 * hands back the message text. All sizes are given in dp and converted with the screen density by
 * dp().
 */
package com.netease.nim.uikit.api;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An iOS-style alert: a title, a message and one or two buttons side by side.
 */
public class IphoneDialog extends Dialog {

    /**
     * Receives the tapped button view; it is called only after the dialog has been dismissed.
     */
    public interface DialogClickListener {
        void onDialogClick(View view);
    }

    /** The one-button form's listener is told the message when the button is tapped. */
    public interface IphoneListener {
        void upContent(String content);
    }

    /**
     * The bottom row: addButton appends to it, and its child count tells whether a divider is
     * needed first.
     */
    private final LinearLayout buttons;

    /**
     * One button; the listener gets the message when it is tapped.
     */
    public IphoneDialog(Context context, final IphoneListener listener, boolean cancelable, String title,
                        final String msg, String button) {
        // The shared constructor must run first because it creates the button row that addButton
        // writes into.
        this(context, title, msg, cancelable);
        addButton(button, new DialogClickListener() {
            @Override
            public void onDialogClick(View view) {
                // With a null listener the button only closes the dialog.
                if (listener != null) {
                    listener.upContent(msg);
                }
            }
        });
    }

    /**
     * Two buttons, left and right.
     */
    public IphoneDialog(Context context, DialogClickListener left, DialogClickListener right, boolean cancelable,
                        String title, String msg, String leftText, String rightText) {
        // The order of the addButton calls sets the on-screen order: the left label first, then a
        // divider, then the right label.
        this(context, title, msg, cancelable);
        addButton(leftText, left);
        addButton(rightText, right);
    }

    private IphoneDialog(Context context, String title, String msg, boolean cancelable) {
        super(context);
        // The title feature has to be requested before setContentView at the end of this
        // constructor, or the platform rejects the request.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(12));
        root.setBackground(bg);
        root.setMinimumWidth(dp(270));
        // Without a title the message takes the title's 18dp top padding instead of 4dp, so the
        // card keeps the same top margin either way.
        if (!TextUtils.isEmpty(title)) {
            root.addView(text(title, 17, Color.BLACK, dp(18), dp(6)));
        }
        root.addView(text(msg, 14, Color.DKGRAY, TextUtils.isEmpty(title) ? dp(18) : dp(4), dp(18)));
        View line = new View(context);
        line.setBackgroundColor(Color.LTGRAY);
        // The divider is one pixel high, not one dp.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        buttons = new LinearLayout(context);
        // The button row has a fixed height of 44dp and starts empty until a public constructor
        // adds buttons.
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        setContentView(root);
    }

    private void addButton(String label, final DialogClickListener listener) {
        // A divider goes only before the second and later buttons, so two buttons give three
        // children: button, divider, button.
        if (buttons.getChildCount() > 0) {
            View divider = new View(getContext());
            divider.setBackgroundColor(Color.LTGRAY);
            buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        TextView button = text(label, 16, Color.rgb(0x1E, 0x88, 0xE5), 0, 0);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is closed even when the listener is null or
                // throws.
                dismiss();
                if (listener != null) {
                    listener.onDialogClick(v);
                }
            }
        });
        // Zero width with weight 1 makes the buttons share the row equally; with two buttons each
        // takes half minus the one-pixel divider.
        buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Sets the size in sp and centers the text. The 16dp side padding is converted here, while the
     * top and bottom values are used as pixels, so callers pass them through dp() or as 0.
     */
    private TextView text(String s, int sp, int color, int top, int bottom) {
        TextView t = new TextView(getContext());
        t.setText(s);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setTextColor(color);
        t.setGravity(Gravity.CENTER);
        t.setPadding(dp(16), top, dp(16), bottom);
        return t;
    }

    private int dp(int v) {
        // Rounds to the nearest pixel: at density 1.75, dp(18) is 31.5 + 0.5 = 32.
        return (int) (v * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
