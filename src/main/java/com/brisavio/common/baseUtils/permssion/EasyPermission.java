/*
 * Runs one round of runtime-permission requests. requestPermissions asks the system, possibly
 * after a rationale dialog. The activity must then pass its own onRequestPermissionsResult to the
 * static method here, which splits the answer and calls the PermissionCallback. The request code
 * passes through unchanged, so callers can tell their requests apart.
 */
package com.brisavio.common.baseUtils.permssion;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests. When the system says a rationale should be shown, it is shown
 * first; the answer reaches the activity's PermissionCallback.
 */
public class EasyPermission {
    public interface PermissionCallback {
        void onEasyPermissionGranted(int requestCode, String... perms);

        void onEasyPermissionDenied(int requestCode, String... perms);
    }

    public static void requestPermissions(final Activity activity, String rationale, final int requestCode,
                                          final String... perms) {
        boolean showRationale = false;
        for (String perm : perms) {
            // |= keeps checking every permission; any single one that needs a rationale is enough
            // to show the dialog.
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        // An empty rationale skips the dialog even when the system suggests showing one.
        if (showRationale && !TextUtils.isEmpty(rationale)) {
            // The dialog can't be cancelled, so its only button is the way on, and that button
            // makes the request.
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, perms, requestCode);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
        }
    }

    /**
     * Splits the answer into granted and denied permissions and tells the activity.
     */
    public static void onRequestPermissionsResult(Object receiver, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        // A receiver that doesn't implement the callback gets nothing.
        if (!(receiver instanceof PermissionCallback)) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // permissions and grantResults are read in pairs by index.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        PermissionCallback callback = (PermissionCallback) receiver;
        // Both callbacks may run for one answer, granted first. An empty answer calls neither.
        if (!granted.isEmpty()) {
            callback.onEasyPermissionGranted(requestCode, granted.toArray(new String[0]));
        }
        if (!denied.isEmpty()) {
            callback.onEasyPermissionDenied(requestCode, denied.toArray(new String[0]));
        }
    }
}
