/*
 * Unlike the device's media store, rows live only in memory, ids are list positions starting at 1,
 * query ignores selection and sort order, and delete and update change nothing.
 */
package com.brisavio.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in for the device's media store as an app of the manifest's target SDK (28) sees it:
 * a file the app wrote is added by its path ("_data") and can be read back by its id.
 */
public class MediaStoreProvider extends ContentProvider {
    private final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        rows.add(new ContentValues(values));
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        int id = (int) ContentUris.parseId(uri);
        if (id >= 1 && id <= rows.size()) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = rows.get(id - 1).get(projection[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
