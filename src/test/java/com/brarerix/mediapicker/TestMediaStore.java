/*
 * Keeps media-store-shaped rows in one in-memory SQLite table named files, so tests can insert
 * rows and read them back. onCreate must run before query or insert, since both use the database
 * it opens. Delete, update and getType never change or describe anything.
 */
package com.brarerix.mediapicker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The "media" authority for the tests: the media store's columns in an in-memory SQLite table.
 * A uri ending in an id reads that row.
 */
public class TestMediaStore extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives a database that exists only in memory, so each provider instance
        // starts with an empty table.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, media_type INTEGER, _display_name TEXT,"
                + " mime_type TEXT, _size INTEGER, title TEXT, height INTEGER, width INTEGER, duration INTEGER,"
                + " date_added INTEGER, datetaken INTEGER, orientation INTEGER, date_modified INTEGER,"
                + " _data TEXT, bucket_display_name TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String id = uri.getLastPathSegment();
        if (TextUtils.isDigitsOnly(id)) {
            selection = "_id=?";
            selectionArgs = new String[]{id};
        }
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // db.insert gives the new _id, or -1 when the row cannot be written, and that number is
        // appended as is, e.g. .../file/5, which query then reads by id.
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Zero rows are reported every time; the table only grows through insert.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
