/*
 * Full-screen pager that views a list of images passed as a JSON array string; each element is a
 * JSON object with "url" and "uuid" fields. Pages start as empty layouts tagged with their index.
 * When a page becomes current, `onViewPagerSelected` finds its layout and loads the url through
 * Glide into that page's `PhotoView`. The loaded view is kept in `image`, and its index in
 * `currentPosiotion`. A long press on a loaded image opens a dialog that calls `savePicture`. That
 * method writes the current bitmap as a JPEG named by the entry's uuid and registers it with
 * MediaStore. A tap on the image closes the screen.
 */
package com.brisavio.image;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.main.R;
import com.luck.picture.lib.photoview.OnViewTapListener;
import com.luck.picture.lib.photoview.PhotoView;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.imageview.BaseZoomableImageView;
import com.netease.nim.uikit.common.ui.imageview.ImageGestureListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 高清图片查看
 */

public class CommonPictureActivity extends UI {

    /**
     * Key for the start index; the names are kept as spelled, since callers use these constants.
     */
    public static final String INTENT_EXTRA_PISITION = "INTENT_EXTRA_PISITION";   // 图片索引
    /**
     * The value is a JSON array string, not a list; `handleIntent` parses it into strings, each a
     * JSON object with "url" and "uuid".
     */
    public static final String INTENT_EXTRA_LIST = "INTENT_EXTRA_LIST";   // 图片列表
    private static final String TAG = CommonPictureActivity.class.getSimpleName();
    private ViewPager imageViewPager;
    private ImageView simpleImageView;
    private int position; // 开始图片索引
    private List<String> imagelist;
    protected AlertDialog alertDialog;
    /**
     * Index of the page last loaded; `savePicture` reads the uuid from this entry, so it must
     * match `image`.
     */
    private int currentPosiotion;
    private PagerAdapter adapter;
    /**
     * Set when a page is selected and cleared once scrolling settles, so loading waits until the
     * swipe animation ends.
     */
    private boolean newPageSelected = false;
    private View loadingLayout;
    /**
     * Always the `PhotoView` of the page loaded most recently; it stays null until a page loads,
     * which makes `savePicture` a no-op.
     */
    private PhotoView image;

    /**
     * @param context
     * @param position 点击的索引值
     * @param list     图片路径列表
     */
    public static void start(Context context, int position, String list) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_PISITION, position);
        intent.putExtra(INTENT_EXTRA_LIST, list);
        intent.setClass(context, CommonPictureActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nim_watch_picture_activity);
        ToolBarOptions options = new NimToolBarOptions();
        options.titleString = "";
        setToolBar(R.id.toolbar, options);
        // `handleIntent` must run first: the adapter's page count reads `imagelist`, and
        // `setCurrentItem` uses `position`.
        handleIntent();
        initActionbar();
        findViews();
        setViewPagerAdapter();
    }

    private void handleIntent() {
        position = getIntent().getIntExtra(INTENT_EXTRA_PISITION, 0);
        // `getCount` treats a null list as zero pages.
        imagelist = JSONArray.parseArray(getIntent().getStringExtra(INTENT_EXTRA_LIST), String.class);
    }


    @Override
    protected void onDestroy() {
        // Clearing the adapter removes the pager's pages before the activity is torn down.
        imageViewPager.setAdapter(null);
        super.onDestroy();
    }

    private void initActionbar() {
        TextView rightText = findView(R.id.actionbar_menu);
        rightText.setVisibility(View.GONE);
    }

    private void findViews() {
        // Whichever dialog item is chosen, `which` is ignored and `savePicture` runs.
        alertDialog = new AlertDialog.Builder(this).setItems(this.getResources().getStringArray(R.array.img_save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                savePicture();
            }
        }).create();

        loadingLayout = findViewById(R.id.loading_layout);
        imageViewPager = (ViewPager) findViewById(R.id.view_pager_image);
        simpleImageView = (ImageView) findViewById(R.id.simple_image_view);
        simpleImageView.setVisibility(View.GONE);
        imageViewPager.setVisibility(View.VISIBLE);

    }

    private void setViewPagerAdapter() {
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return imagelist == null ? 0 : imagelist.size();
            }

            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                View v = (View) object;
                container.removeView(v);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(final ViewGroup container, final int position) {

                // The page is inflated without a parent and added by hand. Its tag is the boxed
                // page index, which `updateCurrentImageView` looks up with `findViewWithTag`.
                ViewGroup layout = (ViewGroup) LayoutInflater.from(CommonPictureActivity.this).inflate(R.layout.item_common_picture_preview, null);
                layout.setBackgroundColor(Color.BLACK);
                container.addView(layout);
                layout.setTag(position);
                // The start page loads itself here, because the page-change listener is registered
                // after `setCurrentItem`, so no selection event fires for it.
                if (position == CommonPictureActivity.this.position) {
                    onViewPagerSelected(position);
                }
                return layout;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager rebuild every page whenever the data set changes.
                return POSITION_NONE;
            }
        };
        imageViewPager.setAdapter(adapter);
        // Up to three pages on each side stay attached; a page's image loads only when it is
        // selected, then stays while the page is kept.
        imageViewPager.setOffscreenPageLimit(3);
        imageViewPager.setCurrentItem(position);
        imageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                newPageSelected = true;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of 0 means the pager has come to rest on `position`. Combined with the
                // flag, this loads each newly selected page once, after the swipe ends.
                if (positionOffset == 0 && newPageSelected) {
                    newPageSelected = false;
                    onViewPagerSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void onViewPagerSelected(int position) {
        updateCurrentImageView(position);
        currentPosiotion = position;
    }

    protected void updateCurrentImageView(final int position) {
        // If the page's layout is not attached yet, the lookup is retried on the next animation
        // frame until the view appears.
        final View currentLayout = imageViewPager.findViewWithTag(position);
        if (currentLayout == null) {
            ViewCompat.postOnAnimation(imageViewPager, new Runnable() {
                @Override
                public void run() {
                    updateCurrentImageView(position);
                }
            });
        } else {
            // Overwrites the shared `image` field, so the long-press dialog and `savePicture` now
            // work on this page.
            image = (PhotoView) currentLayout.findViewById(R.id.watch_image_view);
            image.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                    // The screen closes with no enter animation and with the picture library's
                    // exit animation.
                    CommonPictureActivity.this.overridePendingTransition(0, com.luck.picture.lib.R.anim.a3);
                }
            });
            // The list entry is parsed again on each selection to read its "url".
            requestOriImage(JSONObject.parseObject(imagelist.get(position)).getString("url"));
        }
    }

    /**
     * 请求图片
     *
     * @param url 本地Path或者url
     */
    private void requestOriImage(String url) {
        onDownloadStart(url);
    }


    private void setThumbnail(String url) {
        // Glide decodes into a 480x800 target rather than at full size. The bitmap goes to the page
        // that asked for it, even when a swipe has made another page current meanwhile.
        final PhotoView image = this.image;
        Glide.with(this).asBitmap().load(url).into(new SimpleTarget<Bitmap>(480, 800) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Example: a 600x1200 bitmap is stretched with FIT_XY, while a 600x900 one keeps
                // the view's current scale type.
                if (resource.getWidth() > 480 && resource.getHeight() > 1080)
                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setImageBitmap(resource);
                // The long-press dialog is attached only after a successful load, so there is
                // always a bitmap to save.
                image.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        alertDialog.show();
                        return true;
                    }
                });
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failed load hides the spinner and shows the failure toast.
                onDownloadFailed();
            }
        });
    }

    private int getImageResOnLoading() {
        return R.drawable.nim_image_default;
    }

    private int getImageResOnFailed() {
        return R.drawable.nim_image_download_failed;
    }

    /**
     * 请求图片结果回调
     */
    private void onDownloadStart(String path) {
        // A null or empty url skips Glide and goes straight to the failure path.
        if (TextUtils.isEmpty(path)) {
            onDownloadFailed();
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
            setThumbnail(path);
        }
    }

    /**
     * 请求图片失败
     */
    private void onDownloadFailed() {
        loadingLayout.setVisibility(View.GONE);
        Toast.makeText(this, R.string.download_picture_fail, Toast.LENGTH_LONG).show();
    }

    /**
     * ************************************ 初始化具体某个ImageView *****************************************
     */
    protected void onImageViewFound(BaseZoomableImageView imageView, final int position) {
        // A single tap or a downward fling closes the screen; a long press toggles the save dialog
        // for `position`.
        imageView.setImageGestureListener(new ImageGestureListener() {
            @Override
            public void onImageGestureSingleTapConfirmed() {
                onImageViewTouched();
            }
            @Override
            public void onImageGestureLongPress() {
                showWatchPictureAction(position);
            }
            @Override
            public void onImageGestureFlingDown() {
                finish();
            }
        });
    }

    protected void onImageViewTouched() {
        finish();
    }

    /**
     * A second long press dismisses an open dialog; an empty list entry never opens it.
     */
    protected void showWatchPictureAction(int position) {
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        } else if (!TextUtils.isEmpty(imagelist.get(position))) {
            alertDialog.show();
        }
    }


    /**
     * Writes to `Constants.STORAGE_PICTURE` + "/" + uuid + ".jpg"; for example, uuid "abc" gives
     * ".../abc.jpg". Saving the same entry twice overwrites that file. Both write errors and
     * MediaStore errors end in the failure toast.
     */
    public void savePicture() {
        if (image != null) {
            String srcFilename = JSONObject.parseObject(imagelist.get(currentPosiotion)).getString("uuid");
            String format = "jpg";
            srcFilename = srcFilename + "." + format;
            String picPath = Constants.STORAGE_PICTURE + "/";
            String dstPath = picPath + srcFilename;

            File picFile = new File(picPath);
            if (!picFile.exists()) {
                // The result of `mkdirs` is not checked; if the directory is still missing, the
                // `FileOutputStream` throws `IOException`, which leads to the failure toast.
                picFile.mkdirs();
            }
            try {
                // The inner finally closes the stream even when `compress` throws. The cast relies
                // on the drawable being the `BitmapDrawable` that `setImageBitmap` installed.
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(dstPath));
                try {
                    ((BitmapDrawable) image.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                } finally {
                    bos.close();
                }
                try {
                    // The MediaStore row carries only the MIME type and the file path. If the
                    // insert fails, the file is still written, but the user is told saving failed.
                    ContentValues values = new ContentValues(2);
                    values.put("mime_type", "image/jpeg");
                    values.put("_data", dstPath);
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    Toast.makeText(this, getString(R.string.picture_save_to), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.picture_save_fail), Toast.LENGTH_LONG).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.picture_save_fail), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Drawable转换成Bitmap
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        // 取 drawable 的长宽
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        System.out.println("Drawable转Bitmap");
        // 取 drawable 的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the bitmap, or `draw` would paint at the drawable's previous
        // bounds.
        drawable.setBounds(0, 0, w, h);
        // 把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }
}
