package com.netease.nim.uikit.common.media.picker.model;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import com.netease.nim.uikit.api.NimUIKit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NIM UIKit's picker result (not served): the photos of a picker result, either
 * put in as a list or returned by Android's image picker as content/file URIs (copied into the
 * app's cache so that they have a path).
 */
public class PickerContract {
    public static final String EXTRA_PHOTO_LISTS = "photo_list";

    public static Intent makeDataIntent(List<PhotoInfo> photos) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PHOTO_LISTS, new ArrayList<>(photos));
        return intent;
    }

    @SuppressWarnings("unchecked")
    public static List<PhotoInfo> getPhotos(Intent data) {
        List<PhotoInfo> photos = new ArrayList<>();
        if (data == null) {
            return photos;
        }
        Object list = data.getSerializableExtra(EXTRA_PHOTO_LISTS);
        if (list instanceof List) {
            return (List<PhotoInfo>) list;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            String path = toFile(uri);
            if (path != null) {
                PhotoInfo info = new PhotoInfo();
                info.setAbsolutePath(path);
                photos.add(info);
            }
        }
        return photos;
    }

    private static String toFile(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        File dir = new File(NimUIKit.getContext().getCacheDir(), "picked");
        dir.mkdirs();
        File file = new File(dir, System.nanoTime() + ".jpg");
        try (InputStream in = NimUIKit.getContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
