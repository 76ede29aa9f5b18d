package com.meltaro.sdk.utilities;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Declared in the manifest, so Android creates it when the app starts, before any receiver or service runs:
 * it keeps the app's context for the parts that the system creates by class name (ComponentFactory's
 * receiver and notification provider). It serves no data.
 */
public final class MeltaroContentProvider extends ContentProvider {
    public static Context contentProviderContext;

    @Override
    public boolean onCreate() {
        contentProviderContext = getContext();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
