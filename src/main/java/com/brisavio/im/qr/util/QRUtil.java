/*
 * Wraps zxing in both directions. encodeAsBitmap sizes the code to the screen, asks QRCodeWriter
 * for a bit matrix and paints it pixel by pixel into a bitmap. decodeBitmap optionally scales the
 * picture down, converts it to luminance and tries two binarizers in turn with one reader. Both
 * methods return null instead of throwing when the input is empty or no code can be made or read.
 */
package com.brisavio.im.qr.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Makes QR code bitmaps from text and reads the text back from a picture (zxing).
 */
public class QRUtil {
    /** The QR bitmap's side, in dp, is at most 4/5 of the screen's short side. */
    private static final int QR_SIZE_DP = 240;

    /**
     * A black-on-white QR code of the text, sized for the screen; null for empty text or text
     * too long for a QR code.
     */
    public static Bitmap encodeAsBitmap(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // With density 3 on a 1080 x 1920 screen, 240 dp is 720 px and 4/5 of 1080 is 864, so the
        // side is 720.
        int size = Math.min((int) (QR_SIZE_DP * dm.density), Math.min(dm.widthPixels, dm.heightPixels) * 4 / 5);
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets non-ASCII text such as Chinese be encoded; level M and a one-module margin
        // keep the code compact.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        // The matrix size is read back rather than assumed to equal the requested size.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Row-major fill: the pixel at (x, y) goes to y * width + x, matching the stride
                // of width that setPixels is given.
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Reads the QR code in the picture; null when there is no picture or no readable code.
     *
     * @param maxSide a picture whose longer side exceeds this many pixels is scaled down first;
     *                0 or less decodes it at its own size
     */
    public static Result decodeBitmap(Bitmap bitmap, int maxSide) {
        if (bitmap == null) {
            return null;
        }
        Bitmap source = bitmap;
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxSide > 0 && longer > maxSide) {
            // A 4000 x 3000 picture with maxSide 1000 scales by 0.25 to 1000 x 750, keeping the
            // aspect ratio.
            float scale = (float) maxSide / longer;
            // Math.max(1, ...) stops a very thin picture from rounding to zero: 3000 x 1 at
            // maxSide 1000 would otherwise get a height of round(0.33), which is 0.
            source = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // RGBLuminanceSource turns the ARGB pixels into the grey levels that the binarizers
        // threshold.
        LuminanceSource luminance = new RGBLuminanceSource(width, height, pixels);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Limiting the search to QR codes and asking for a harder search trades speed for fewer
        // missed reads.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        // The hybrid binarizer suits photos; the global one reads flat, low-contrast pictures.
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(luminance)));
        } catch (ReaderException e) {
            // The reader is reset between attempts so the state left by the first try does not
            // affect the second.
            reader.reset();
        }
        try {
            return reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(luminance)));
        } catch (ReaderException e) {
            // Both binarizers failed, so there is no readable code.
            return null;
        } finally {
            reader.reset();
        }
    }
}
