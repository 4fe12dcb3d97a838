/*
 * Decodes a picture file into a full-size Bitmap; isFile also rejects folders and missing paths.
 */
package com.brisavio.common.baseUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Pictures from files.
 */
public class ImageUtils {

    /** Returns the decoded picture of file, or null when it is missing or not a picture. */
    public static Bitmap getBitmapByFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
