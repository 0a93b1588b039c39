/*
 * Creates the single cache table the first time the database opens. The code string is the primary
 * key, so each code string has at most one row.
 */
package com.alipay.InnerScanApi;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The local cache of parsed codes (table alipay_scan_results) that MaCacheManager reads and writes. */
public class MaCacheDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "alipay_ma_cache.db";
    private static final int DB_VERSION = 1;

    public MaCacheDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS alipay_scan_results ("
                + "scanResultString TEXT PRIMARY KEY, shopName TEXT, extInfo TEXT, logo TEXT, amount TEXT, "
                + "isBle INTEGER, transCurrency TEXT, transCurrencyName TEXT, timestamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty, so every cached row is lost.
        // Raising DB_VERSION triggers this.
        db.execSQL("DROP TABLE IF EXISTS alipay_scan_results");
        onCreate(db);
    }
}
