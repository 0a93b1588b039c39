/*
 * Stores and reads typed key-value pairs in one private SharedPreferences file, picked by the name
 * given to the constructor. Each accessor looks the file up again by mName rather than keeping a
 * handle, then either reads one value or edits and applies one change. Every call catches its own
 * exceptions and prints the stack trace. After a failure, reads return the caller's default,
 * writes return false, and clear and remove have no effect.
 */
package com.alibaba.ailabs.geniesdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class StorageImpl implements IStorage {

    /**
     * Holds the application context taken in the constructor, so a store kept for a long time does
     * not keep a short-lived Activity alive.
     */
    private Context mContext;
    private String mName;

    /**
     * Empties only the file named mName; other names are untouched. apply empties the in-memory
     * copy at once and writes to disk in the background.
     */
    @Override
    public void clear() {
        try {
            SharedPreferences sp = mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean contains(String key) {
        boolean containsKey;
        try {
            SharedPreferences sp = mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
            // True for a key stored with any type. False both when the key is absent and when the
            // lookup throws.
            containsKey = sp.contains(key);
        } catch (Exception e) {
            containsKey = false;
            e.printStackTrace();
        }
        return containsKey;
    }

    @Override
    public int get(String key, int defValue) {
        try {
            SharedPreferences sp = mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
            // A key stored with another type makes getInt throw ClassCastException, which is
            // caught. For example, after set("k", 5L), get("k", 0) returns 0, not 5.
            return sp.getInt(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    @Override
    public boolean set(String key, int value) {
        try {
            SharedPreferences sp = mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            editor.apply();
            // True means the change was handed to apply, not that it reached disk. A later get on
            // the same name still sees it, because apply updates the in-memory copy first.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public long get(String key, long defValue) {
        try {
            SharedPreferences sp = mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
            // Values are typed: a key written by the int overload is not read back as a long and
            // yields defValue.
            return sp.getLong(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    @Override
    public boolean set(String key, long value) {
        try {
            SharedPreferences sp = mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key, value);
            editor.apply();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean get(String key, boolean defValue) {
        try {
            SharedPreferences sp = mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
            return sp.getBoolean(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    @Override
    public boolean set(String key, boolean value) {
        try {
            SharedPreferences sp = mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            editor.apply();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public float get(String key, float defValue) {
        try {
            SharedPreferences sp = mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
            // As with the other getters, a value stored under another type falls back to defValue.
            return sp.getFloat(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    @Override
    public boolean set(String key, float value) {
        try {
            SharedPreferences sp = mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putFloat(key, value);
            editor.apply();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String get(String key, String defValue) {
        try {
            SharedPreferences sp = mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
            // defValue may be null, so callers get null back for a missing key when they pass it.
            return sp.getString(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    @Override
    public boolean set(String key, String value) {
        try {
            SharedPreferences sp = mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // SharedPreferences treats putString with a null value as remove, so set(key, null)
            // deletes the key and still returns true.
            editor.putString(key, value);
            editor.apply();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void remove(String key) {
        try {
            SharedPreferences sp = mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Removing an absent key changes nothing and raises no error.
            editor.remove(key);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public StorageImpl(Context context, String name) {
        // A null context throws here, before any field is set. Two instances built with the same
        // name read and write the same data.
        mContext = context.getApplicationContext();
        mName = name;
    }
}
