/*
 * Presents one server version and turns the user's choice into one of two outcomes. The update
 * button dismisses the dialog and passes the bean to the download manager singleton. The close
 * button and the back key cancel it instead, which runs the cancel listener and reports the same
 * bean to the callback. Because dismiss() does not fire the cancel listener, the callback only
 * hears about the declined case.
 */
package com.brisavio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brisavio.bean.AppVersonBean;
import com.brisavio.common.baseUtils.FileUtils;
import com.brisavio.download.DuduDownloadManager;
import com.brisavio.main.R;

import java.util.List;

/**
 * Offers a new app version: title, version, what changed. "立即更新" downloads and installs it;
 * closing (or back) tells the callback to go on without it.
 */
public class UpdateDialog extends Dialog {

    /**
     * Receives the offered version only when the user declines; accepting never calls it.
     */
    public interface OnCloseCallback {
        void onCallback(AppVersonBean.ServerVersionBean bean);
    }

    private final Context context;
    private final AppVersonBean.ServerVersionBean bean;
    private final OnCloseCallback callback;

    /**
     * The context must be an Activity, because the update button casts it to one before starting
     * the download.
     */
    public UpdateDialog(Context context, AppVersonBean.ServerVersionBean bean, OnCloseCallback callback) {
        super(context, R.style.dialog_default_style);
        this.context = context;
        this.bean = bean;
        this.callback = callback;
        setContentView(R.layout.dialog_update);
        // Outside touches do nothing, so only the two buttons or the back key end the dialog.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.tv_update_title);
        TextView version = (TextView) findViewById(R.id.tv_update_version);
        TextView message = (TextView) findViewById(R.id.tv_update_message);
        // An empty or null title keeps whatever text the layout already shows.
        if (!TextUtils.isEmpty(bean.getUpgradeTitle())) {
            title.setText(bean.getUpgradeTitle());
        }
        String text = "版本：" + bean.getVersionName();
        // The size part is added only for a positive size, so a missing size shows the version
        // alone.
        if (bean.getUpgradeSize() > 0) {
            text += "    大小：" + FileUtils.FormetFileSize(bean.getUpgradeSize());
        }
        version.setText(text);
        StringBuilder lines = new StringBuilder();
        List<String> messages = bean.getUpgradeMessageList();
        for (int i = 0; messages != null && i < messages.size(); i++) {
            // Numbers each line and joins them with newlines, with no trailing newline; ["Faster",
            // "Fixes"] becomes "1. Faster\n2. Fixes".
            lines.append(i == 0 ? "" : "\n").append(i + 1).append(". ").append(messages.get(i));
        }
        message.setText(lines);
        // A null or empty list leaves the builder empty, which hides the message view instead of
        // leaving a blank gap.
        message.setVisibility(lines.length() == 0 ? View.GONE : View.VISIBLE);

        findViewById(R.id.tv_update_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss(), not cancel(), so the decline callback does not run when the user
                // accepts.
                dismiss();
                DuduDownloadManager.getDuduDownloadManager().startDownloadAPK((Activity) context, bean);
            }
        });
        findViewById(R.id.tv_update_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss() so the cancel listener runs, the same path the
                // back key takes.
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onCallback(bean);
                }
            }
        });
    }
}
