/*
 * A modal loading dialog built from a fixed layout. The theme passed in decides how it looks.
 */
package com.brisavio.common.baseUtils.csustomdialog;

import android.app.Dialog;
import android.content.Context;

import com.brisavio.common.R;

/**
 * The "加载中..." dialog shown while a request runs.
 */
public class MainProgressDialog extends Dialog {
    public MainProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_main_progress);
        // Taps outside don't dismiss it. The back key still cancels it, because a Dialog is
        // cancelable by default.
        setCanceledOnTouchOutside(false);
    }
}
