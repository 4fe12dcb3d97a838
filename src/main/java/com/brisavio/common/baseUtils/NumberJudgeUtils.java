/*
 * Writes a new contact into the system phone book as one batch of content-provider inserts, after
 * checking through PhoneLookup that the number is not already stored. The first insert creates the
 * raw contact, and each later row refers back to it, so the whole contact is sent in a single
 * applyBatch call.
 */
package com.brisavio.common.baseUtils;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Phone numbers and the phone book.
 */
public class NumberJudgeUtils {

    /**
     * Adds a contact with this name and mobile number (and email / company when given) to the phone
     * book. Returns false when the number is already there or the phone book refuses the write.
     * Needs READ_CONTACTS and WRITE_CONTACTS.
     */
    public static boolean saveToPhonebook(Context context, String name, String phone, String email, String company) {
        // An empty number is refused before any query. If hasNumber's query fails, the number
        // counts as new and the write is still attempted.
        if (TextUtils.isEmpty(phone) || hasNumber(context, phone)) {
            return false;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // A null account type and name make a local contact not tied to any sync account. This
        // insert must stay first, because data() refers back to index 0.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        // Falls back to the number as the display name, so the contact never lacks a name.
        ops.add(data(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, TextUtils.isEmpty(name) ? phone : name)
                .build());
        ops.add(data(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .build());
        // Email and company rows are added only when given, so the batch holds 3 to 5 operations.
        if (!TextUtils.isEmpty(email)) {
            ops.add(data(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, email)
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                    .build());
        }
        if (!TextUtils.isEmpty(company)) {
            ops.add(data(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, company)
                    .withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
                    .build());
        }
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            return true;
        } catch (Exception e) {
            LogUtil.e("NumberJudgeUtils", "saveToPhonebook: " + e);
            return false;
        }
    }

    /** Builds a data row of the raw contact inserted first in the batch. */
    private static ContentProviderOperation.Builder data(String mimeType) {
        return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType);
    }

    /** Returns true when a contact already has this number. */
    public static boolean hasNumber(Context context, String phone) {
        // Uri.encode keeps characters such as '+' or '#' from breaking the lookup path.
        // PhoneLookup matches the same number written in different formats.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
            return cursor != null && cursor.getCount() > 0;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
