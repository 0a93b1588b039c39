/*
 * Wraps a single MMKV store with the ID wow_data_login behind static get, put, remove and clear
 * methods for login data. The store is created once in the static initializer, which runs on first
 * use of the class. By then, WowApp must already hold the application. Every method works on that
 * one shared instance. getInt, getString, putInt and putString also log the key and value through
 * LogUtils.
 */
package com.alibaba.wow.login.utils;

import android.content.SharedPreferences;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.tencent.mmkv.MMKV;

/**
 * 登录模块专用 MMKV 工具类
 */
public class LoginMMKVUtils {

    private static final String DATA_FILE_NAME = "wow_data_login";
    /**
     * This is assigned only in the static initializer, and every method assumes it is non-null.
     */
    private static MMKV mmkv;

    static{
        // 初始化MMKV并显示存储路径
        String rootDir = MMKV.initialize(WowApp.getApplication());
        LogUtils.e("MMKV初始化路径: " + rootDir);

        // 初始化MMKV
        mmkv = MMKV.mmkvWithID(DATA_FILE_NAME, 2);
    }

    /**
     * 清除所有数据
     */
    public static void clearAll() {
        mmkv.clearAll();
    }

    /**
     * 检查指定key是否存在
     */
    public static boolean containsKey(String key) {
        return mmkv.contains(key);
    }

    /**
     * 获取布尔值
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        // Returns defaultValue when the key is absent. The other getters follow the same rule.
        return mmkv.decodeBool(key, defaultValue);
    }

    /**
     * 获取浮点数值
     */
    public static float getFloat(String key, float defaultValue) {
        return mmkv.decodeFloat(key, defaultValue);
    }

    /**
     * 获取整型数据
     */
    public static int getInt(String key, int defaultValue) {
        int value = mmkv.decodeInt(key, defaultValue);
        LogUtils.e("MMKV getInt key: " + key + " value: " + value);
        return value;
    }

    /**
     * 获取长整型数据
     */
    public static long getLong(String key, long defaultValue) {
        return mmkv.decodeLong(key, defaultValue);
    }

    /**
     * 获取字符串数据
     */
    public static String getString(String key, String defaultValue) {
        String value = mmkv.decodeString(key, defaultValue);
        LogUtils.e("MMKV getString key: " + key + " value: " + value);
        return value;
    }

    /**
     * 从原有SharedPreferences迁移数据到MMKV
     */
    private static void migrateFromSharedPreferences() {
        try {
            // 获取原有的SharedPreferences
            android.content.SharedPreferences sp = WowApp.getApplication()
                .getSharedPreferences(DATA_FILE_NAME, 0);

            // 使用MMKV的导入功能
            mmkv.importFromSharedPreferences(sp);

            // 清除原有SharedPreferences数据
            android.content.SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            // apply writes the cleared preferences asynchronously instead of blocking the caller.
            editor.apply();

            LogUtils.e("MMKV数据迁移完成");
        } catch (Exception e) {
            LogUtils.e("MMKV数据迁移失败: " + e.getMessage());
        }
    }

    /**
     * 存储布尔值
     */
    public static void putBoolean(String key, boolean value) {
        mmkv.encode(key, value);
    }

    /**
     * 存储浮点数值
     */
    public static void putFloat(String key, float value) {
        mmkv.encode(key, value);
    }

    /**
     * 存储整型数据
     */
    public static void putInt(String key, int value) {
        LogUtils.e("MMKV putInt key: " + key + " value: " + value);
        mmkv.encode(key, value);
    }

    /**
     * 存储长整型数据
     */
    public static void putLong(String key, long value) {
        mmkv.encode(key, value);
    }

    /**
     * 存储字符串数据
     */
    public static void putString(String key, String value) {
        LogUtils.e("MMKV putString key: " + key + " value: " + value);
        mmkv.encode(key, value);
    }

    /**
     * 删除指定key的数据
     */
    public static void remove(String key) {
        mmkv.removeValueForKey(key);
    }

    /**
     * 清除内存缓存
     */
    public static void clearMemoryCache() {
        mmkv.V0();
    }
}
