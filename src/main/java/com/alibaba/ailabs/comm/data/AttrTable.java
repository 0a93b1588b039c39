/*
 * Stores string values under unique string keys in a three-column table (_id, k, v). setValue
 * removes the row when the value is null and otherwise upserts: queryId finds the row, then the
 * value is either updated in place or inserted as a new row. getValue reads a value back. Every
 * database access locks on the manager, as the base class does, and each lookup opens and closes
 * its own readable database.
 */
package com.alibaba.ailabs.comm.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

public class AttrTable extends AbstractSqlService {

    private static final String KEY_COLUMN = "k";
    private static final String VALUE_COLUMN = "v";
    /**
     * Name returned by defaultTableName and used by getInstance to look the table up.
     */
    private static final String GLOBAL_TABLE = "global";

    public AttrTable(Context context, AbstractManager manager) {
        super(context, manager);
    }

    /**
     * Returns the existing row id after an update, the new id from insert, or -1 if the insert
     * fails.
     */
    private long upsert(String key, String value) {
        long id = queryId(key);
        // When the row is found, only its value column changes and the id is kept.
        if (id >= 0) {
            updateValue(key, value);
            return id;
        } else {
            ContentValues values = new ContentValues();
            values.put(KEY_COLUMN, key);
            values.put(VALUE_COLUMN, value);
            id = super.insert(values);
        }
        return id;
    }

    /**
     * Returns the _id of the single row with this key, or -1 when there is none, when the service
     * is closed or when the query throws.
     */
    private long queryId(String key) {
        String[] args = {key};
        String[] columns = {BaseColumns._ID};
        synchronized (manager) {
            Cursor c = null;
            SQLiteDatabase db = null;
            try {
                db = getReadableDb();
                if (db != null) {
                    c = db.query(false, getTableName(), columns, KEY_COLUMN + "=?", args, null, null,
                            null, null);
                    // The UNIQUE key column allows at most one match, so a count of 1 means the
                    // key exists.
                    if (c != null && c.getCount() == 1) {
                        c.moveToFirst();
                        // Returning here still runs finally, which closes both the cursor and the
                        // database.
                        return c.getLong(c.getColumnIndex(BaseColumns._ID));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return -1;
    }

    /**
     * A null result passes through the cast as null; any other non-AttrTable result throws
     * ClassCastException.
     */
    public static AttrTable getInstance(Context context) {
        return (AttrTable) DbMgr.queryTable(context, GLOBAL_TABLE);
    }

    public static String defaultTableName() {
        return GLOBAL_TABLE;
    }


    /**
     * Deletes the row for this key; a missing key deletes nothing.
     */
    private void remove(String key) {
        String[] args = {key};
        super.delete(KEY_COLUMN + "=?", args);
    }

    private void updateValue(String key, String value) {
        String[] args = {key};
        ContentValues values = new ContentValues();
        values.put(VALUE_COLUMN, value);
        update(values, KEY_COLUMN + "=?", args);
    }

    @Override
    protected StringBuilder createTableSql(String tableName) {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (");
        sb.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(", ");
        // UNIQUE on the key column keeps one row per key, which queryId and getValue rely on.
        sb.append(KEY_COLUMN).append(" TEXT UNIQUE,");
        sb.append(VALUE_COLUMN).append(" TEXT");
        sb.append(")");
        return sb;
    }

    /**
     * The upgrade step is empty, so existing rows stay as they are when the version rises.
     */
    @Override
    protected void onUpgrade(String tableName, SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns null for a missing key, a closed service, a null column or a query error.
     */
    public String getValue(String key) {
        String[] args = {key};
        String value;
        synchronized (manager) {
            Cursor c = null;
            SQLiteDatabase db = null;
            try {
                db = getReadableDb();
                if (db == null) {
                    return null;
                }
                c = db.query(false, getTableName(), null, KEY_COLUMN + "=?", args, null, null, null,
                        null);
                // The query selects all columns, so the value column is found by name.
                if (c != null && c.getCount() == 1) {
                    c.moveToFirst();
                    value = c.getString(c.getColumnIndex(VALUE_COLUMN));
                    return value;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return null;
    }

    /**
     * Returns false for an empty or null key; a null value deletes the key and reports true even
     * if the key was not there.
     */
    public boolean setValue(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (value == null) {
            remove(key);
            return true;
        } else {
            long id = upsert(key, value);
            // An existing key reports true as soon as its id is found; a new key reports true only
            // if the insert gave an id.
            return id >= 0;
        }
    }

}
