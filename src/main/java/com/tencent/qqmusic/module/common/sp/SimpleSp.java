package com.tencent.qqmusic.module.common.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qqmusic.module.common.Global;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One shared preferences file by name. The file is opened on first use with the context given to
 * {@link Global}; before a context is set, reads answer their defaults and writes are dropped.
 */
public class SimpleSp {
    private static final Map<String, SimpleSp> instances = new ConcurrentHashMap<>();

    private final String name;
    private final int mode;
    private volatile SharedPreferences preferences;

    private SimpleSp(String name, int mode) {
        this.name = name;
        this.mode = mode;
    }

    public static SimpleSp get(String name, int mode) {
        SimpleSp sp = instances.get(name);
        if (sp == null) {
            sp = new SimpleSp(name, mode);
            SimpleSp old = instances.putIfAbsent(name, sp);
            if (old != null) {
                sp = old;
            }
        }
        return sp;
    }

    public static SimpleSp get(String name) {
        return get(name, Context.MODE_PRIVATE);
    }

    public static SimpleSp getInstance(String name) {
        return get(name);
    }

    public static SimpleSp of(String name) {
        return get(name);
    }

    public SharedPreferences getPreferences() {
        if (preferences == null) {
            Context context = Global.getContext();
            if (context != null) {
                preferences = context.getSharedPreferences(name, mode);
            }
        }
        return preferences;
    }

    public Map<String, ?> getAll() {
        SharedPreferences sp = getPreferences();
        return sp == null ? Collections.<String, Object>emptyMap() : sp.getAll();
    }

    public boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = getPreferences();
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        SharedPreferences sp = getPreferences();
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        SharedPreferences sp = getPreferences();
        return sp == null ? defValue : sp.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        SharedPreferences sp = getPreferences();
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    private SharedPreferences.Editor edit() {
        SharedPreferences sp = getPreferences();
        return sp == null ? null : sp.edit();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor e = edit();
        if (e != null) {
            e.putBoolean(key, value).apply();
        }
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor e = edit();
        if (e != null) {
            e.putInt(key, value).apply();
        }
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor e = edit();
        if (e != null) {
            e.putLong(key, value).apply();
        }
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor e = edit();
        if (e != null) {
            e.putString(key, value).apply();
        }
    }

    public void remove(String key) {
        SharedPreferences.Editor e = edit();
        if (e != null) {
            e.remove(key).apply();
        }
    }

    public void clear() {
        SharedPreferences.Editor e = edit();
        if (e != null) {
            e.clear().apply();
        }
    }
}
