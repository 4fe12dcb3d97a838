/*
 * A dialog that maps four buttons to listener calls. onCreate inflates the layout, pins the window
 * to the bottom at full width, and routes every button to onClick. onClick dismisses first and
 * then calls the listener method for the tapped button, if a listener is set. Touching outside
 * also closes it, with no listener call.
 */
package com.brisavio.sensordemo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brisavio.main.R;

/**
 * The choices offered after a shake, at the bottom of the screen: report an error, suggest an
 * improvement, turn shaking off, or cancel. Every choice closes the dialog.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public interface OnConfirmClickListener {
        void onFeedbackReportError();

        void onFeedbackSuggest();

        void onCloseShake();
    }

    private OnConfirmClickListener listener;

    public ConfirmDialog(Activity activity) {
        super(activity, R.style.ShakeConfirmDialogStyle);
        // Records the activity so getOwnerActivity returns it.
        setOwnerActivity(activity);
    }

    public void setOnConfirmListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shake_confirm);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // getWindow can return null; then gravity and size keep the style's defaults.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.tv_shake_report_error).setOnClickListener(this);
        findViewById(R.id.tv_shake_suggest).setOnClickListener(this);
        findViewById(R.id.tv_shake_close).setOnClickListener(this);
        findViewById(R.id.tv_shake_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismisses before any listener check, so every button closes the dialog, even with no
        // listener set.
        dismiss();
        if (listener == null) {
            return;
        }
        // The cancel button matches none of these branches and only closes.
        if (id == R.id.tv_shake_report_error) {
            listener.onFeedbackReportError();
        } else if (id == R.id.tv_shake_suggest) {
            listener.onFeedbackSuggest();
        } else if (id == R.id.tv_shake_close) {
            listener.onCloseShake();
        }
    }
}
