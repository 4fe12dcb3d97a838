package com.brisavio.common.baseUtils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * File paths to Uris.
 */
public class UriUtils {

    /**
     * The content Uri of a file the media store knows (looked up among the images when isImage
     * is true, among all files otherwise), else its file:// Uri.
     */
    public static Uri getUri(Context context, String path, boolean isImage) {
        File file = new File(path);
        Uri table = isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Files.getContentUri("external");
        Cursor cursor = null;
        try {
            // Only the _ID column is needed. The first matching row's id is appended to the same
            // table Uri, so id 42 gives the table Uri ending in /42.
            cursor = context.getContentResolver().query(table, new String[]{MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(table, cursor.getLong(0));
            }
        } catch (RuntimeException e) {
            // There is no media store entry, so the file itself is used.
        } finally {
            // The cursor is closed on every path, including the early return with a match.
            if (cursor != null) {
                cursor.close();
            }
        }
        return Uri.fromFile(file);
    }
}
