package com.netease.nim.uikit.common.media.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;

import java.io.Serializable;

/**
 * Stand-in for the NIM UIKit's image picker entry (not served): asks how to pick (camera or
 * gallery), then opens the picker screen for the caller's request code; the caller reads its
 * answer ("from_local" with PickerContract.getPhotos, or "file_path"). Closing the dialog without a
 * choice calls onDialogDismess.
 */
public class PickImageHelper {

    public static class PickImageOption implements Serializable {
        public int titleResId = 0;
        public boolean multiSelect = true;
        public int multiSelectMaxCount = 9;
        public boolean crop = false;
        public int cropOutputImageWidth = 720;
        public int cropOutputImageHeight = 720;
        public String outputPath;
    }

    public interface PickImageCallBack {
        void onDialogDismess();
    }

    public static void pickImage(final Context context, final int requestCode, final PickImageOption option,
                                 final PickImageCallBack callBack) {
        final boolean[] chosen = {false};
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setItems(new String[]{"拍照", "从相册选择"}, (d, which) -> {
            chosen[0] = true;
            // Of the option, only multiSelect is passed on; crop, the crop size,
            // multiSelectMaxCount and outputPath are ignored here, whereas the NIM UIKit's picker
            // honours them by cropping the picture and capping the selection.
            PickImageActivity.start((Activity) context, requestCode, which == 1, option.multiSelect);
        });
        if (option.titleResId != 0) {
            builder.setTitle(option.titleResId);
        }
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(d -> {
            if (!chosen[0] && callBack != null) {
                callBack.onDialogDismess();
            }
        });
        dialog.show();
    }
}
