/*
 * Touch events build Stroke objects, each holding a path plus the colour and width taken at
 * touch-down, in a list. onDraw paints white, then the fitted background, then every stroke. undo
 * and clear edit the list, and save renders the same layers into a bitmap written as PNG. The
 * background is decoded once in the constructor, and backgroundMatrix is refitted on every size
 * change, keeping strokes in view coordinates aligned with it on screen and in the file.
 */
package com.brisavio.signature;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brisavio.common.baseUtils.Constants;
import com.brisavio.main.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Hand drawing (signature, doodle): each finger stroke is kept with the pen colour and width it
 * was drawn with, so strokes can be undone. The attribute lpv_backgroundFile names a picture in
 * Constants.STORAGE_PICTURE drawn under the strokes, fitted into the view; without one the
 * drawing is on white.
 */
public class LinePathView extends View {
    private static final int BACK_COLOR = Color.WHITE;

    /**
     * Colour and width are copied at creation, so setPenColor and setPaintWidth affect only later
     * strokes.
     */
    private static class Stroke {
        final Path path = new Path();
        final int color;
        final float width;

        Stroke(int color, float width) {
            this.color = color;
            this.width = width;
        }
    }

    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * One Paint shared by all strokes; drawStrokes sets colour and width for each stroke before
     * drawing it.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    /**
     * Filtering smooths the background when the matrix scales it.
     */
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * The stroke being drawn, which is already in strokes; null between touches.
     */
    private Stroke current;
    /**
     * Last touch point, used as the control point of the next curve segment.
     */
    private float lastX;
    private float lastY;
    private int penColor = Color.BLACK;
    private float paintWidth = 10;

    private String backgroundFile;
    private Bitmap background;
    /** Maps the background's pixels onto the view. */
    private final Matrix backgroundMatrix = new Matrix();

    public LinePathView(Context context) {
        this(context, null);
    }

    public LinePathView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinePathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinePathView, defStyleAttr, 0);
        // Null when the attribute is absent, which leaves no background.
        backgroundFile = a.getString(R.styleable.LinePathView_lpv_backgroundFile);
        a.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Runs before layout, so the fit here only resets the matrix; onSizeChanged fits it once
        // the size is known.
        loadBackground();
    }

    public void setPenColor(int color) {
        penColor = color;
    }

    public void setPaintWidth(int width) {
        paintWidth = width;
    }

    /** Removes the last stroke. */
    public void undo() {
        if (!strokes.isEmpty()) {
            // Removes the newest stroke; repeated calls walk back to an empty list and then do
            // nothing.
            strokes.remove(strokes.size() - 1);
            invalidate();
        }
    }

    /** Removes every stroke; the background picture stays. */
    public void clear() {
        strokes.clear();
        // Dropping current stops a touch in progress from adding to a removed stroke until the
        // next touch-down.
        current = null;
        invalidate();
    }

    /**
     * Writes the drawing as a PNG to dir/name (the folder is created). With a background
     * picture the PNG has the picture's size, otherwise the view's. Every caller passes
     * clearBlank false, so the drawing is never cropped and blank is not read.
     */
    public void save(String dir, String name, boolean clearBlank, int blank) throws IOException {
        // render throws when there is no background and the view has no size, before any file is
        // created.
        Bitmap bitmap = render();
        File file = new File(dir, name);
        File parent = file.getParentFile();
        // A missing folder is created with its parents; if that fails, nothing is written.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            // The quality value does not matter for PNG, which is lossless. A false result from
            // compress becomes an IOException.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("cannot encode " + file);
            }
        } finally {
            // The stream closes on both paths, but a failed encode can still leave a partial file
            // behind.
            out.close();
        }
    }

    private void loadBackground() {
        if (TextUtils.isEmpty(backgroundFile)) {
            return;
        }
        File file = new File(Constants.STORAGE_PICTURE, backgroundFile);
        // A name that is not an existing file leaves the background null without error;
        // undecodable data also gives null from decodeStream.
        if (file.isFile()) {
            try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
                background = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                // An unreadable picture leaves the drawing on white.
                background = null;
            }
        }
        fitBackground();
    }

    /** Fits the background into the view, centred, keeping its aspect. */
    private void fitBackground() {
        backgroundMatrix.reset();
        // Until there is a picture and a size, the matrix stays the identity.
        if (background == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF src = new RectF(0, 0, background.getWidth(), background.getHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        // Example: a 1000×500 picture in a 500×500 view is scaled by 0.5 to 500×250 and shifted
        // down 125 to centre it.
        backgroundMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitBackground();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // White first, so transparent parts of the background show white, as in the saved file.
        canvas.drawColor(BACK_COLOR);
        if (background != null) {
            canvas.drawBitmap(background, backgroundMatrix, bitmapPaint);
        }
        drawStrokes(canvas);
    }

    private void drawStrokes(Canvas canvas) {
        for (Stroke stroke : strokes) {
            paint.setColor(stroke.color);
            paint.setStrokeWidth(stroke.width);
            canvas.drawPath(stroke.path, paint);
        }
    }

    /** The drawing as a bitmap: on the background at its own size, or on white at the view's. */
    private Bitmap render() throws IOException {
        if (background != null) {
            Matrix viewToBackground = new Matrix();
            // backgroundMatrix maps picture to view, so its inverse maps stroke points onto
            // picture pixels. With the example fit, view point (250,250) lands on pixel (500,250).
            // With no size yet, or a matrix that cannot be inverted, the identity is used.
            if (getWidth() > 0 && getHeight() > 0 && !backgroundMatrix.invert(viewToBackground)) {
                viewToBackground.reset();
            }
            Bitmap bitmap = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(BACK_COLOR);
            // Drawn at its own size with no matrix, since the bitmap has the picture's dimensions.
            canvas.drawBitmap(background, 0, 0, bitmapPaint);
            // Stroke widths scale too; at that fit a 10-pixel stroke becomes 20 picture pixels.
            canvas.concat(viewToBackground);
            drawStrokes(canvas);
            return bitmap;
        }
        // Without a background, the output size comes from the laid-out view.
        if (getWidth() == 0 || getHeight() == 0) {
            throw new IOException("nothing to save: the view has not been laid out");
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(BACK_COLOR);
        drawStrokes(canvas);
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps scrolling parents from taking the gesture in the middle of a stroke.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                current = new Stroke(penColor, paintWidth);
                current.path.moveTo(x, y);
                // A tap alone leaves a dot.
                current.path.lineTo(x + 0.1f, y + 0.1f);
                // Added at touch-down, so the stroke is drawn and undoable before the finger
                // lifts.
                strokes.add(current);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    // Curves through the previous point to the midpoint, which smooths the line;
                    // last (0,0) and now (10,4) end the segment at (5,2).
                    current.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    // A straight line covers the gap from the last midpoint to the lift point.
                    current.path.lineTo(x, y);
                    current = null;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke stays in the list as drawn so far; its path is unchanged, so
                // no redraw is needed.
                current = null;
                return true;
            default:
                // Other actions, such as an extra pointer, go to View's default handling.
                return super.onTouchEvent(event);
        }
    }
}
