package com.netease.nim.uikit.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NIM UIKit's item-list dialog (not served): a list of labelled actions, shown
 * for a view (the anchor only gives the context).
 */
public class CustomAlertDialog {

    public interface onSeparateItemClickListener {
        void onClick();
    }

    private final Context context;
    private final List<String> labels = new ArrayList<>();
    private final List<onSeparateItemClickListener> listeners = new ArrayList<>();
    private boolean cancelable = true;
    private boolean cancelOutside = true;
    private String title;
    private AlertDialog dialog;

    public CustomAlertDialog(Context context) {
        this.context = context;
    }

    public CustomAlertDialog(Context context, View anchor) {
        this(context);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addItem(String label, onSeparateItemClickListener listener) {
        labels.add(label);
        listeners.add(listener);
    }

    public void clearData() {
        labels.clear();
        listeners.clear();
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        this.cancelOutside = cancel;
    }

    public void show() {
        dialog = new AlertDialog.Builder(context).setTitle(title).setCancelable(cancelable)
                .setItems(labels.toArray(new String[0]), (d, which) -> listeners.get(which).onClick()).create();
        dialog.setCanceledOnTouchOutside(cancelOutside);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
