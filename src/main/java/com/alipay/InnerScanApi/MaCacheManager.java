/*
 * Keeps a SQLite cache of scan results that is capped at 100 rows and evicts the oldest rows by
 * timestamp. getInstance returns one shared instance per process. The asynchronous methods queue
 * their work on one single-thread executor, so they run one at a time in submission order and
 * reply through SimpleCallback on that worker thread. The Sync variants run on the caller's thread
 * instead. toContentValues and cursorToResult map AlipayScanResult to and from rows by column
 * name. Each upsert inserts or replaces a row, stamps it with the current time and trims the table
 * inside the same transaction.
 */
package com.alipay.InnerScanApi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.alipay.android.glassapi.AlipayScanResult;
import com.alipay.glass.log.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MaCacheManager {

    /**
     * Upper bound on stored rows: upserts trim the table down to it, and getAll reads at most this
     * many.
     */
    private static final int MAX_CACHE_SIZE = 100;
    private static MaCacheManager instance;

    private final MaCacheDatabaseHelper dbHelper;
    /**
     * One worker thread serializes every queued read and write, so a getAll queued after an upsert
     * sees that upsert's row.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private static final String TABLE_NAME = "alipay_scan_results";

    private final String TAG = "MaCacheManager";

    /**
     * The asynchronous methods invoke this on the executor thread, not on the thread that made the
     * call.
     */
    public interface SimpleCallback<T> {
        void onResult(T result);
    }

    /**
     * Reads the cursor's current row by column name; only an isBle value of 1 maps to true. The
     * caller positions the cursor beforehand and closes it afterwards.
     */
    private AlipayScanResult cursorToResult(Cursor cursor) {
        AlipayScanResult result = new AlipayScanResult();
        result.scanResultString = cursor.getString(cursor.getColumnIndexOrThrow("scanResultString"));
        result.shopName = cursor.getString(cursor.getColumnIndexOrThrow("shopName"));
        result.extInfo = cursor.getString(cursor.getColumnIndexOrThrow("extInfo"));
        result.logo = cursor.getString(cursor.getColumnIndexOrThrow("logo"));
        result.amount = cursor.getString(cursor.getColumnIndexOrThrow("amount"));
        result.isBle = cursor.getInt(cursor.getColumnIndexOrThrow("isBle")) == 1;
        result.transCurrency = cursor.getString(cursor.getColumnIndexOrThrow("transCurrency"));
        result.transCurrencyName = cursor.getString(cursor.getColumnIndexOrThrow("transCurrencyName"));
        return result;
    }

    /**
     * Removes the count oldest rows in two steps: it first reads their scanResultString keys, then
     * deletes by those keys.
     */
    private void deleteOldest(SQLiteDatabase db, int count) {
        Cursor cursor = db.rawQuery("SELECT scanResultString FROM " + TABLE_NAME +
                " ORDER BY timestamp ASC LIMIT " + count, null);
        List<String> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        if (!ids.isEmpty()) {
            // Builds one placeholder per key so the keys are bound as arguments; for example,
            // three keys give "IN (?,?,?)".
            String idString = String.join(",", Collections.nCopies(ids.size(), "?"));
            db.delete(TABLE_NAME, "scanResultString IN (" + idString + ")", ids.toArray(new String[0]));
        }
    }

    /**
     * Deletes the count oldest rows in a single statement, selecting them by ROWID in a subquery
     * ordered by timestamp. A count of zero or less returns without touching the database.
     */
    private void deleteOldest_v2(SQLiteDatabase db, int count) {
        if (count <= 0) return;
        db.execSQL("DELETE FROM " + TABLE_NAME + " " +
                "WHERE ROWID IN (SELECT ROWID FROM " + TABLE_NAME + " ORDER BY timestamp ASC LIMIT ?)", new Object[]{count});
    }

    /**
     * Creates the instance lazily under the class lock. Keeping the application context instead of
     * the passed one stops the singleton from holding on to an activity.
     */
    public static synchronized MaCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new MaCacheManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Counts rows with COUNT(*) and returns 0 if the query yields no row; the long result is
     * narrowed to int.
     */
    private int getRowCount(SQLiteDatabase db) {
        Cursor countCursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME, null);
        int count = 0;
        if (countCursor.moveToFirst()) {
            count = (int) countCursor.getLong(0);
        }
        countCursor.close();
        return count;
    }

    /**
     * Counts rows through DatabaseUtils.queryNumEntries; both upsert paths use this count.
     */
    private int getRowCount_v2(SQLiteDatabase db) {
        return (int) DatabaseUtils.queryNumEntries(db, TABLE_NAME);
    }

    private MaCacheManager(Context context) {
        dbHelper = new MaCacheDatabaseHelper(context);
    }

    private ContentValues toContentValues(AlipayScanResult result) {
        ContentValues values = new ContentValues();
        values.put("scanResultString", result.scanResultString);
        values.put("shopName", result.shopName);
        values.put("extInfo", result.extInfo);
        values.put("logo", result.logo);
        values.put("amount", result.amount);
        values.put("isBle", result.isBle ? 1 : 0);
        values.put("transCurrency", result.transCurrency);
        values.put("transCurrencyName", result.transCurrencyName);
        // The timestamp is taken at conversion time, so a replaced row becomes the newest and is
        // the last to be evicted.
        values.put("timestamp", System.currentTimeMillis());
        return values;
    }

    /**
     * Runs on the executor and deletes every row with a matching key. It reports true when at
     * least one row was removed.
     */
    public void delete(String scanResultString, SimpleCallback<Boolean> callback) {
        Log.i(TAG, "delete, scanResultString = " + scanResultString.toString());
        executor.execute(() -> {
            long start = System.currentTimeMillis();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int deletedRows = db.delete(TABLE_NAME, "scanResultString = ?", new String[]{scanResultString});
            if (callback != null) callback.onResult(deletedRows > 0);
            Log.i(TAG, "delete finish,cost = " + (System.currentTimeMillis() - start) + ",scanResultString = " + scanResultString);
        });
    }

    /**
     * Looks up the first row with a matching key on the executor and passes null when there is
     * none. The callback is called without a null check, so it must be non-null.
     */
    public void findByScanResult(String scanResultString, SimpleCallback<AlipayScanResult> callback) {
        Log.i(TAG, "findByScanResult scanResultString = " + scanResultString);
        executor.execute(() -> {
            Cursor cursor = null;
            try {
                long start = System.currentTimeMillis();
                SQLiteDatabase db = dbHelper.getReadableDatabase();

                String selection = "scanResultString = ?";
                String[] selectionArgs = {scanResultString};

                cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
                AlipayScanResult result = null;
                if (cursor.moveToFirst()) {
                    result = cursorToResult(cursor);
                }
                callback.onResult(result);
                Log.i(TAG, "findByScanResult finish,cost = " + (System.currentTimeMillis() - start) + ",scanResult = " + (result == null ? "null" : result.scanResultString));
            } finally {
                if (cursor != null) cursor.close();
            }
        });
    }

    /**
     * Performs the same lookup as findByScanResult on the caller's thread, outside the executor,
     * so it is not ordered with queued tasks.
     */
    public AlipayScanResult findByScanResultSync(String scanResultString) {
        Log.i(TAG, "findByScanResultSync scanResultString = " + scanResultString);
        Cursor cursor = null;
        try {
            long start = System.currentTimeMillis();
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String selection = "scanResultString = ?";
            String[] selectionArgs = {scanResultString};
            cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
            AlipayScanResult result = null;
            if (cursor.moveToFirst()) {
                result = cursorToResult(cursor);
            }
            long cost = System.currentTimeMillis() - start;
            Log.i(TAG, "findByScanResultSync finish,cost = " + cost + ",scanResult = " + (result == null ? "null" : result.scanResultString));
            return result;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public void getAll(SimpleCallback<List<AlipayScanResult>> callback) {
        Log.i(TAG, "getAll enter");
        executor.execute(() -> {
            Cursor cursor = null;
            List<AlipayScanResult> list = new ArrayList<>();
            try {
                long start = System.currentTimeMillis();
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // Rows are returned oldest first and capped at MAX_CACHE_SIZE. Because upserts
                // trim the table to that size, this is normally the whole table.
                cursor = db.query(TABLE_NAME, null, null, null, null, null,
                        "timestamp ASC", String.valueOf(MAX_CACHE_SIZE));

                while (cursor.moveToNext()) {
                    AlipayScanResult r = cursorToResult(cursor);
                    if (r != null) {
                        list.add(r);
                    }
                }
                callback.onResult(list);
                Log.i(TAG, "getAll finish,cost = " + (System.currentTimeMillis() - start) + ",db size =" + list.size());
            } finally {
                if (cursor != null) cursor.close();
            }
        });
    }

    /**
     * Counts rows on the executor with COUNT(*) and passes 0 when the query returns no row; the
     * callback must be non-null.
     */
    public void size(SimpleCallback<Integer> callback) {
        Log.i(TAG, "getsize enter");
        executor.execute(() -> {
            Cursor cursor = null;
            int count = 0;
            try {
                long start = System.currentTimeMillis();
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME, null);
                if (cursor.moveToFirst()) {
                    count = (int) cursor.getLong(0);
                }
                callback.onResult(count);
                Log.i(TAG, "get size finish,cost = " + (System.currentTimeMillis() - start) + ",size = " + count);
            } finally {
                if (cursor != null) cursor.close();
            }
        });
    }

    public void upsert(AlipayScanResult scanresult, SimpleCallback<Boolean> callback) {
        Log.i(TAG, "upsert, scanresult = " + (scanresult == null ? "null" : scanresult.scanResultString));

        // Validation happens on the caller's thread before any work is queued. A null, empty or
        // whitespace-only key reports false right away.
        if (scanresult.scanResultString == null || scanresult.scanResultString.trim().isEmpty()) {
            if (callback != null) callback.onResult(false);
            return;
        }

        executor.execute(() -> {
            SQLiteDatabase db = null;
            try {
                long start = System.currentTimeMillis();
                db = dbHelper.getWritableDatabase();
                // The insert and the trim share one transaction, so the table is not left above
                // the cap. If anything throws before setTransactionSuccessful, the endTransaction
                // in finally rolls both back.
                db.beginTransaction();

                ContentValues values = toContentValues(scanresult);
                // CONFLICT_REPLACE removes a row that conflicts with the new values and then
                // inserts them. A result of -1 means the insert failed.
                long id = db.insertWithOnConflict(
                        TABLE_NAME,
                        null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE
                );

                int count = getRowCount_v2(db);
                // For example, 101 rows after the insert give 101 - 100 = 1, so the single oldest
                // row is removed; at 100 rows or fewer nothing is removed.
                if (count > MAX_CACHE_SIZE) {
                    Log.i(TAG, "db count > MAX_CACHE_SIZE,start delete old data,count = " + count);
                    deleteOldest_v2(db, count - MAX_CACHE_SIZE);
                }

                db.setTransactionSuccessful();
                Log.i(TAG, "upsert finish,cost = " + (System.currentTimeMillis() - start) + ",scanResultString = " + scanresult.scanResultString);
                // The callback runs before endTransaction commits in finally.
                if (callback != null) callback.onResult(id != -1);
            } finally {
                if (db != null) db.endTransaction();
            }
        });
    }

    /**
     * Does the same transactional insert-and-trim as upsert, but on the caller's thread, and
     * returns whether the insert produced a row.
     */
    public boolean upsertSync(AlipayScanResult scanresult) {
        Log.i(TAG, "upsertSync ,scanResult = " + (scanresult == null ? "null" : scanresult.scanResultString));
        if (scanresult.scanResultString == null || scanresult.scanResultString.trim().isEmpty()) {
            return false;
        }
        SQLiteDatabase db = null;
        try {
            long start = System.currentTimeMillis();
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            ContentValues values = toContentValues(scanresult);
            long id = db.insertWithOnConflict(
                    TABLE_NAME,
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_REPLACE
            );

            int count = getRowCount_v2(db);
            if (count > MAX_CACHE_SIZE) {
                Log.i(TAG, "count > MAX_CACHE_SIZE,delete old data");
                deleteOldest_v2(db, count - MAX_CACHE_SIZE);
            }

            db.setTransactionSuccessful();
            Log.i(TAG, "upsertSync finish,cost = " + (System.currentTimeMillis() - start) + ",id = " + id);
            return id != -1;
        } finally {
            if (db != null) db.endTransaction();
        }
    }
}
