package com.tencent.qqmusic.module.common.cache;

import com.tencent.qqmusic.module.common.sp.SimpleSp;

/**
 * A string value kept in a preferences file. {@link #get} answers the stored value; when none is
 * stored it fetches one with {@link #fetchValue} and stores it, falling back to the default.
 */
public abstract class SPStringProxy {
    private final String defaultValue;
    private final String spName;
    private final String key;

    public SPStringProxy(String defaultValue, String spName, String key) {
        this.defaultValue = defaultValue;
        this.spName = spName;
        this.key = key;
    }

    protected abstract String fetchValue();

    public synchronized String get() {
        String value = SimpleSp.get(spName).getString(key, null);
        if (value == null) {
            value = refresh();
        }
        return value == null ? defaultValue : value;
    }

    public synchronized String refresh() {
        String value = fetchValue();
        if (value != null) {
            set(value);
        }
        return value;
    }

    public synchronized void set(String value) {
        SimpleSp.get(spName).putString(key, value);
    }
}
