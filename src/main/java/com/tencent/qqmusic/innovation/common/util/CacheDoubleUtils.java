package com.tencent.qqmusic.innovation.common.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A two-level cache: reads try memory first, then disk (and refill memory); writes go to both.
 * Parcelable values are stored on disk as their parcel bytes.
 */
public final class CacheDoubleUtils {

    private static final Map<String, CacheDoubleUtils> CACHE_MAP = new HashMap<>();

    private final CacheMemoryUtils memory;
    private final CacheDiskUtils disk;

    private CacheDoubleUtils(CacheMemoryUtils memory, CacheDiskUtils disk) {
        this.memory = memory;
        this.disk = disk;
    }

    public static CacheDoubleUtils getInstance(CacheMemoryUtils memory, CacheDiskUtils disk) {
        String key = memory.toString() + "_" + disk.toString();
        synchronized (CACHE_MAP) {
            CacheDoubleUtils instance = CACHE_MAP.get(key);
            if (instance == null) {
                instance = new CacheDoubleUtils(memory, disk);
                CACHE_MAP.put(key, instance);
            }
            return instance;
        }
    }

    public void put(String key, Parcelable value) {
        memory.put(key, value);
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            disk.put(key, parcel.marshall());
        } finally {
            parcel.recycle();
        }
    }

    public <T> T getParcelable(String key, Parcelable.Creator<T> creator, T defaultValue) {
        T value = memory.get(key);
        if (value != null) {
            return value;
        }
        byte[] bytes = disk.getBytes(key);
        if (bytes == null) {
            return defaultValue;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            value = creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
        if (value == null) {
            return defaultValue;
        }
        memory.put(key, value);
        return value;
    }

    /** Serializable values are stored on disk as their serialized bytes. */
    public void put(String key, java.io.Serializable value) {
        memory.put(key, value);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (java.io.IOException e) {
            return;
        }
        disk.put(key, bytes.toByteArray());
    }

    /** A value put as Serializable, or null. */
    public Object get(String key) {
        Object value = memory.get(key);
        if (value != null) {
            return value;
        }
        byte[] bytes = disk.getBytes(key);
        if (bytes == null) {
            return null;
        }
        try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes))) {
            value = in.readObject();
        } catch (java.io.IOException | ClassNotFoundException e) {
            return null;
        }
        memory.put(key, value);
        return value;
    }

    public void remove(String key) {
        memory.remove(key);
        disk.remove(key);
    }

    public void clear() {
        memory.clear();
        disk.clear();
    }

    public long getCacheDiskSize() {
        return disk.getCacheSize();
    }
}
