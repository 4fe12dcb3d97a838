package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the NIM UIKit's emoji text helper (not served): this stand-in has no emoji set, so
 * the text is shown as it is.
 */
public class MoonUtil {
    /**
     * Context, align and scale are ignored here, while the UIKit's version uses them to place and
     * size emoji images in the text.
     */
    public static void identifyRecentVHFaceExpressionAndTags(Context context, TextView textView, String value, int align,
                                                             float scale) {
        textView.setText(value);
    }
}
