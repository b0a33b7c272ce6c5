/*
 * Answers contact queries from an in-memory SQLite database with two tables that use the
 * provider's column names. In contacts, add writes a contact; in data, it writes one mobile-number
 * row linked to it by contact_id. query handles a phone lookup URI by comparing each stored number
 * with the URI's last segment; any other URI goes straight to SQLite against contacts or data.
 * Writes through the provider are refused.
 */
package com.melmeza.vip;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import org.robolectric.Robolectric;

/**
 * The phone's contacts as the contacts provider holds them: contacts, and their phone numbers as
 * data rows, answered with the provider's column names, selections and number look-up.
 */
public class PhoneContacts extends ContentProvider {

    /**
     * Created in onCreate, which setupContentProvider runs, so add and query work only after
     * install.
     */
    private SQLiteDatabase mDb;

    /** Puts the provider in place, as the phone has it, and returns it to add contacts to. */
    public static PhoneContacts install() {
        return Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, empty for each new provider.
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number INTEGER)");
        mDb.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 INTEGER, data3 TEXT)");
        return true;
    }

    /** Adds a contact with one mobile number. */
    public void add(String name, String number) {
        ContentValues contact = new ContentValues();
        contact.put("display_name", name);
        contact.put("has_phone_number", 1);
        // The generated row id becomes the data row's contact_id, the link the lookup join uses.
        long id = mDb.insert("contacts", null, contact);
        ContentValues phone = new ContentValues();
        phone.put("contact_id", id);
        phone.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        phone.put("data1", number);
        phone.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        mDb.insert("data", null, phone);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // SQLite knows no LOCALIZED collation, so it is swapped for NOCASE before any query runs.
        String order = sortOrder == null ? null : sortOrder.replace("COLLATE LOCALIZED", "COLLATE NOCASE");
        if (uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString())) {
            // Only display names are returned, one row per matching number, placed in the first
            // column of the asked projection.
            MatrixCursor names = new MatrixCursor(projection);
            try (Cursor c = mDb.rawQuery("SELECT display_name, data1 FROM contacts JOIN data ON contacts._id = contact_id ORDER BY "
                    + order, null)) {
                while (c.moveToNext()) {
                    // PhoneNumberUtils.compare lets a formatted number and its bare digits match,
                    // so the stored text need not equal the looked-up text exactly.
                    if (PhoneNumberUtils.compare(c.getString(1), uri.getLastPathSegment())) {
                        names.addRow(new Object[]{c.getString(0)});
                    }
                }
            }
            return names;
        }
        // Only the exact Contacts URI reads the contacts table; every other URI, such as a phone
        // data URI, reads data with the caller's selection and arguments as given.
        String table = uri.equals(ContactsContract.Contacts.CONTENT_URI) ? "contacts" : "data";
        return mDb.query(table, projection, selection, args, null, null, order);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
