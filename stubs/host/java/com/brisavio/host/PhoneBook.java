package com.brisavio.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

/**
 * Host stand-in for the device's contacts provider (ContactsContract, not under Robolectric): raw
 * contacts and their data rows (name, phone) are written as a phone book app writes them, and the
 * phone rows are read with the contact's display name (no photos: photo_id is 0).
 */
public class PhoneBook extends ContentProvider {
    private SQLiteDatabase db;

    /** Adds a contact with one number, as the phone's contacts app would; returns its id. */
    public static long add(Context context, String name, String number) {
        ContentValues rawRow = new ContentValues();
        rawRow.putNull(ContactsContract.RawContacts.ACCOUNT_TYPE);
        long id = ContentUris.parseId(context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, rawRow));
        ContentValues nameRow = new ContentValues();
        nameRow.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        nameRow.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        nameRow.put(StructuredName.DISPLAY_NAME, name);
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, nameRow);
        ContentValues phoneRow = new ContentValues();
        phoneRow.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        phoneRow.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        phoneRow.put(Phone.NUMBER, number);
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, phoneRow);
        return id;
    }

    @Override
    public boolean onCreate() {
        // Rows live in an in-memory database, so each run starts with an empty phone book and
        // keeps nothing afterwards, unlike the device's contacts provider, which keeps its
        // contacts on the device.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, account_name TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT,"
                + " data1 TEXT, data2 TEXT, data3 TEXT)");
        // There is one contact per raw contact; the name is the contact's structured name.
        db.execSQL("CREATE VIEW phones AS SELECT p._id AS _id, p.raw_contact_id AS contact_id, p.raw_contact_id AS raw_contact_id,"
                + " n.data1 AS display_name, p.data1 AS data1, p.data2 AS data2, 0 AS photo_id FROM data p"
                + " LEFT JOIN data n ON n.raw_contact_id = p.raw_contact_id AND n.mimetype = '" + StructuredName.CONTENT_ITEM_TYPE + "'"
                + " WHERE p.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!uri.getPath().startsWith(Phone.CONTENT_URI.getPath())) {
            // Only phone rows can be read here; any other URI, the contacts or raw contacts tables
            // included, gives null, where the contacts provider answers those URIs with rows.
            return null;
        }
        return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = uri.getPath();
        String table = path.startsWith(ContactsContract.RawContacts.CONTENT_URI.getPath()) ? "raw_contacts"
                : path.startsWith(ContactsContract.Data.CONTENT_URI.getPath()) ? "data" : null;
        if (table == null) {
            throw new UnsupportedOperationException("not a phone book table: " + uri);
        }
        return ContentUris.withAppendedId(uri, db.insert(table, null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The contacts provider updates rows; here every update throws.
        throw new UnsupportedOperationException("update " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The contacts provider deletes rows; here every delete throws.
        throw new UnsupportedOperationException("delete " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gives null here, where the contacts provider reports a MIME type for each of
        // its content URIs.
        return null;
    }
}
