package com.core.database.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import unnamed.ContentUriBuilder;
import unnamed.DatabaseHelper;
import unnamed.ProviderTable;
import unnamed.ProviderUriMatcher;

/**
 * The app's tables behind content URIs (authority: the string app_content_provider). The URIs are
 * set in onCreate, which runs before any activity.
 */
public class BusinessCardContentProvider extends ContentProvider {
    public static Uri ADVERTISE_CONTENT_URI;
    public static Uri JSON_CONTENT_URI;
    public static Uri reEditUri;
    public static Uri SAMPLE_CONTENT_URI;
    public static Uri CONTENT_URI;
    private ProviderUriMatcher uriMatcher;

    @Override
    public boolean onCreate() {
        DatabaseHelper.init(getContext());
        uriMatcher = new ProviderUriMatcher(getContext());
        ADVERTISE_CONTENT_URI = ContentUriBuilder.buildContentUri(getContext(), ProviderTable.ADVERTISE.uriBasePath);
        JSON_CONTENT_URI = ContentUriBuilder.buildContentUri(getContext(), ProviderTable.RE_EDIT.uriBasePath);
        reEditUri = JSON_CONTENT_URI;
        // The saved sample names live in the purchase items table.
        CONTENT_URI = ContentUriBuilder.buildContentUri(getContext(), ProviderTable.PURCHASE_ITEM.uriBasePath);
        SAMPLE_CONTENT_URI = CONTENT_URI;
        return true;
    }

    private SQLiteDatabase db() {
        return DatabaseHelper.getInstance().getWritableDatabase();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = db().query(uriMatcher.getTable(uri).uriBasePath, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return uriMatcher.getTable(uri).contentType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db().insert(uriMatcher.getTable(uri).uriBasePath, null, values);
        if (id == -1) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db().delete(uriMatcher.getTable(uri).uriBasePath, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db().update(uriMatcher.getTable(uri).uriBasePath, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
