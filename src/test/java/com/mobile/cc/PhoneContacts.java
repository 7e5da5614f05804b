package com.mobile.cc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

/**
 * The phone's contacts provider, as far as the app reads it: data rows (one per number or
 * address, each with its contact's id and name) served through the Phone and Email views.
 */
public class PhoneContacts extends ContentProvider {
    private SQLiteDatabase db;

    /** Puts the provider in place under the contacts authority, as on a phone. */
    static PhoneContacts install() {
        return Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    /** Adds a contact with one number and one address (address may be null); returns its id. */
    long add(String name, String number, String email) {
        long id = db.insert("contacts", null, new ContentValues());
        row(id, name, Phone.CONTENT_ITEM_TYPE, number);
        if (email != null) row(id, name, Email.CONTENT_ITEM_TYPE, email);
        return id;
    }

    private void row(long contactId, String name, String mimetype, String data) {
        ContentValues v = new ContentValues();
        v.put(Phone.CONTACT_ID, contactId);
        v.put(Phone.DISPLAY_NAME, name);
        v.put(Phone.SORT_KEY_PRIMARY, name);
        v.put(ContactsContract.Data.MIMETYPE, mimetype);
        v.put(ContactsContract.Data.DATA1, data);
        db.insert("data", null, v);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, x TEXT)");
        // data row ids start away from contact ids, as on a phone where they differ
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, display_name TEXT,"
                + " sort_key TEXT, mimetype TEXT, data1 TEXT)");
        db.execSQL("INSERT INTO data (_id) VALUES (100)");
        db.execSQL("DELETE FROM data");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String type = uri.equals(Phone.CONTENT_URI) ? Phone.CONTENT_ITEM_TYPE
                : uri.equals(Email.CONTENT_URI) ? Email.CONTENT_ITEM_TYPE : null;
        if (type == null) return null;
        String where = "mimetype = '" + type + "'" + (selection == null ? "" : " AND (" + selection + ")");
        return db.query("data", projection, where, args, null, null, null);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
