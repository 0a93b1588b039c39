package com.uc.base.net.unet.impl;

import java.lang.reflect.Field;

/**
 * Which native library to load: the base name and version a library class declares
 * (LIBRARY_NAME, VERSION), for the device's cpu arch.
 */
public class UnetLibraryInfo {
    private final String mName;
    private final String mVersion;
    private final String mCpuArch;

    private UnetLibraryInfo(String name, String version, String cpuArch) {
        mName = name;
        mVersion = version;
        mCpuArch = cpuArch;
    }

    /**
     * Returns null when the class declares no library name.
     */
    public static UnetLibraryInfo parseNativeLibrary(String cpuArch, Class<?> clazz) {
        String name = readStatic(clazz, "LIBRARY_NAME");
        if (name == null || name.isEmpty()) {
            return null;
        }
        return new UnetLibraryInfo(name, readStatic(clazz, "VERSION"), cpuArch);
    }

    private static String readStatic(Class<?> clazz, String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            Object value = field.get(null);
            return value == null ? null : value.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public String getName() {
        return mName;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getCpuArch() {
        return mCpuArch;
    }

    @Override
    public String toString() {
        return mName + "-" + mVersion + "(" + mCpuArch + ")";
    }
}
