/*
 * Shows a short toast, or skips it when the context is null or the text is null or empty.
 */
package com.brisavio.common.baseUtils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class UIHelper {
    public static void ToastMessage(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The toast is built on the application context, not the context passed in.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
