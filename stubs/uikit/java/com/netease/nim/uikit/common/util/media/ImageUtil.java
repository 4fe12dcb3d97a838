package com.netease.nim.uikit.common.util.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.netease.nim.uikit.api.NimUIKit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Stand-in for the NIM UIKit's image helper (not served): scaling and thumbnails of picked images.
 */
public class ImageUtil {
    private static final int MAX_SIDE = 1280;
    private static final int THUMB_SIDE = 350;

    public static Bitmap getBitmapFromDrawableRes(int res) {
        Drawable d = NimUIKit.getContext().getResources().getDrawable(res);
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        int w = Math.max(1, d.getIntrinsicWidth());
        int h = Math.max(1, d.getIntrinsicHeight());
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new android.graphics.Canvas(b));
        return b;
    }

    /**
     * Scales the image down to at most 1280 px per side and writes it as JPEG into the app's cache,
     * named by the MD5 of its bytes; null when the file is no image.
     */
    public static File getScaledImageFileWithMD5(File imageFile, String mimeType) {
        Bitmap bitmap = decode(imageFile, MAX_SIDE);
        if (bitmap == null) {
            return null;
        }
        File tmp = new File(cacheDir(), "scaled_" + System.nanoTime() + ".jpg");
        if (!write(bitmap, tmp)) {
            return null;
        }
        String md5 = md5(tmp);
        File target = new File(cacheDir(), (md5 == null ? String.valueOf(System.nanoTime()) : md5) + ".jpg");
        return tmp.renameTo(target) ? target : tmp;
    }

    /** Writes a small thumbnail next to the image ("<name>_thumb.jpg"). */
    public static boolean makeThumbnail(Context context, File imageFile) {
        Bitmap bitmap = decode(imageFile, THUMB_SIDE);
        return bitmap != null && write(bitmap, new File(imageFile.getParentFile(), imageFile.getName() + "_thumb.jpg"));
    }

    private static File cacheDir() {
        File dir = new File(NimUIKit.getContext().getCacheDir(), "image");
        dir.mkdirs();
        return dir;
    }

    private static Bitmap decode(File file, int maxSide) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), o);
        if (o.outWidth <= 0 || o.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(o.outWidth, o.outHeight) / sample > maxSide * 2) {
            sample *= 2;
        }
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath(), o);
        if (b == null) {
            return null;
        }
        float scale = Math.min(1f, maxSide / (float) Math.max(b.getWidth(), b.getHeight()));
        return scale >= 1f ? b : Bitmap.createScaledBitmap(b, Math.max(1, (int) (b.getWidth() * scale)),
                Math.max(1, (int) (b.getHeight() * scale)), true);
    }

    private static boolean write(Bitmap bitmap, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return false;
        }
    }

    private static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
            return String.format("%032x", new BigInteger(1, md.digest()));
        } catch (Exception e) {
            return null;
        }
    }
}
