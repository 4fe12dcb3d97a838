/*
 * Turns bitmaps into text, draws a view into a bitmap and writes bitmaps to the app's picture
 * folder. Each method works on a bitmap it is given or creates, and none of them recycles it.
 */
package com.brisavio.common.baseUtils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers.
 */
public class ImageUtil {

    /**
     * The bitmap as PNG, in Base64 (with line breaks, Base64.DEFAULT); "" for a null bitmap.
     */
    public static String convertIconToString(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG ignores the quality value 100, so the encoding is lossless and keeps transparency.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /** A picture of the view as it is drawn now (a laid-out view keeps its size). */
    public static Bitmap convertViewToBitmap(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        // A view that was never laid out reports 0 × 0. It is measured without limits and laid out
        // at its natural size so that it can be drawn.
        if (width <= 0 || height <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // At least 1, because Bitmap.createBitmap throws for a width or height of zero.
            width = Math.max(1, view.getMeasuredWidth());
            height = Math.max(1, view.getMeasuredHeight());
            view.layout(0, 0, width, height);
        }
        // ARGB_8888 takes 4 bytes per pixel, so a 1080 × 1920 view takes about 8 MB.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the bitmap as a JPEG named fileName in Constants.STORAGE_PICTURE; answers its path, or
     * null when it cannot be written.
     */
    public static String saveBitmap(Bitmap bitmap, String fileName) {
        File file = new File(Constants.STORAGE_PICTURE, fileName);
        // Creates the picture folder on first use. The result is not checked; a missing folder
        // shows up as the IOException below.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 drops transparency. try-with-resources closes the stream before
            // the path is returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
