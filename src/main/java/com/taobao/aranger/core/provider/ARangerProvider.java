package com.taobao.aranger.core.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.taobao.aranger.ARanger;

/**
 * The component that serves ARanger services. Being created first in its process, it hands the
 * context to ARanger. It holds no table: queries find nothing and changes touch no rows.
 */
public class ARangerProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        ARanger.init(getContext());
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
