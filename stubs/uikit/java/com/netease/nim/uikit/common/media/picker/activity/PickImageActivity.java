package com.netease.nim.uikit.common.media.picker.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.netease.nim.uikit.common.media.picker.model.PickerContract;

import java.io.File;

/**
 * Stand-in for the NIM UIKit's picker screen (not served): takes a picture with the device's camera
 * or picks pictures with the device's image picker, and answers its caller as its callers read it:
 * "from_local" true with the photos (PickerContract), or false with the camera shot's "file_path".
 */
public class PickImageActivity extends Activity {
    private static final String EXTRA_FROM_LOCAL = "from_local";
    private static final String EXTRA_MULTI_SELECT = "multi_select";
    private static final String EXTRA_FILE_PATH = "file_path";
    private static final int PICK = 1;

    private File shot;

    public static void start(Activity caller, int requestCode, boolean fromLocal, boolean multiSelect) {
        Intent intent = new Intent(caller, PickImageActivity.class);
        intent.putExtra(EXTRA_FROM_LOCAL, fromLocal);
        intent.putExtra(EXTRA_MULTI_SELECT, multiSelect);
        caller.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        if (getIntent().getBooleanExtra(EXTRA_FROM_LOCAL, true)) {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra(EXTRA_MULTI_SELECT, false));
        } else {
            File dir = new File(getExternalCacheDir(), "camera");
            dir.mkdirs();
            shot = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // the camera app writes the shot through the app's file provider
            Uri output = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", shot);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        startActivityForResult(intent, PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
        } else if (shot == null) {
            Intent result = PickerContract.makeDataIntent(PickerContract.getPhotos(data));
            setResult(RESULT_OK, result.putExtra(EXTRA_FROM_LOCAL, true));
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_FROM_LOCAL, false)
                    .putExtra(EXTRA_FILE_PATH, shot.getAbsolutePath()));
        }
        finish();
    }
}
