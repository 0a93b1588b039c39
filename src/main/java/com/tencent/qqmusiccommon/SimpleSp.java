/*
 * A thin typed wrapper over one Android preferences file, chosen by name for each instance. Every
 * read and write goes through the instance's preferences field inside a try block that logs the
 * exception and returns the caller's default. A missing context or a type mismatch therefore never
 * reaches the caller. Writes use commit, so each one reaches disk before returning, and the batch
 * setters group their puts into a single commit.
 */
package com.tencent.qqmusiccommon;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every get call returns an instance bound to the named file, so all methods act on the file
 * that was requested for that instance.
 */
public class SimpleSp {
    private final static String TAG = "SimplePreference";

    /**
     * Static and refreshed on every initPreferences call; instances keep their own preferences
     * reference afterwards.
     */
    private static Context appContext;

    private static final Map<String, SharedPreferences> preferencesCache = new HashMap<>();
    /**
     * Null when no context was available at get time; every method then falls into its catch
     * block.
     */
    private SharedPreferences preferences;

    private SimpleSp() {

    }

    /**
     * Returns an instance bound to the named file. A reference kept across another get call keeps
     * reading and writing its own file.
     */
    public static SimpleSp get(String key) {
        SimpleSp sp = new SimpleSp();
        sp.initPreferences(key);
        return sp;
    }

    /**
     * The lock covers only the swap of preferences. With no context, no file is bound.
     */
    private synchronized void initPreferences(String key) {
        appContext = UtilContext.getContext();
        if (appContext != null) {
            preferences = appContext.getSharedPreferences(key, Context.MODE_MULTI_PROCESS);
        }
    }

    /**
     * Ignores its argument; each instance takes its context from UtilContext in initPreferences.
     */
    public static void init(Context context) {

    }

    /**
     * Removes every key in this file and commits synchronously.
     */
    public void clear() {
        try {
            preferences.edit().clear().commit();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/SimpleSp", "clear");
            MLog.errorException(TAG, e);
        }
    }

    /**
     * Returns null, not an empty map, when the read fails, for example when no file is bound.
     */
    public Map<String, ?> getAll() {
        try {
            return preferences.getAll();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/SimpleSp", "getAll");
            MLog.errorException(TAG, e);
        }
        return null;
    }

    public boolean getBoolean(String key, boolean defValue) {
        try {
            return preferences.getBoolean(key, defValue);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/SimpleSp", "getBoolean");
            MLog.errorException(TAG, e);
        }
        return defValue;
    }

    /**
     * A missing key and a failed read both give -1, so a stored -1 cannot be told apart from
     * absence.
     */
    public int getInt(String key) {
        return getInt(key, -1);
    }

    public int getInt(String key, int defValue) {
        try {
            return preferences.getInt(key, defValue);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/SimpleSp", "getInt");
            MLog.errorException(TAG, e);
        }
        return defValue;
    }

    /**
     * Same -1 convention as getInt(String).
     */
    public long getLong(String key) {
        return getLong(key, (long) -1);
    }

    public long getLong(String key, long defValue) {
        try {
            return preferences.getLong(key, defValue);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/SimpleSp", "getLong");
            MLog.errorException(TAG, e);
        }
        return defValue;
    }

    /**
     * May return null; ConfigPreferences checks for that before editing or calling contains.
     */
    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * An empty string stands for both a missing key and a failed read.
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        try {
            return preferences.getString(key, defValue);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/SimpleSp", "getString");
            MLog.errorException(TAG, e);
        }
        return defValue;
    }

    /**
     * Synchronous commit; the boolean result is discarded.
     */
    public void setBoolean(String key, boolean value) {
        try {
            preferences.edit().putBoolean(key, value).commit();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/SimpleSp", "setBoolean");
            MLog.errorException(TAG, e);
        }
    }

    public void setInt(String key, int value) {
        try {
            preferences.edit().putInt(key, value).commit();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/SimpleSp", "setInt");
            MLog.errorException(TAG, e);
        }
    }

    public void setLong(String key, long value) {
        try {
            preferences.edit().putLong(key, value).commit();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/SimpleSp", "setLong");
            MLog.errorException(TAG, e);
        }
    }

    /**
     * All entries go into one editor and one commit, so they are written together, and a null
     * value removes that key. A failure before commit, such as a null map, writes nothing.
     */
    public void setStringMap(Map<String, String> map) {
        try {
            SharedPreferences.Editor edit = preferences.edit();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                edit.putString(entry.getKey(), entry.getValue());
            }
            edit.commit();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/SimpleSp", "setMap");
            MLog.errorException(TAG, e);
        }

    }

    /**
     * A null Integer in pair.second throws while unboxing before commit, so nothing from the list
     * is written. When two pairs share a key, the later pair wins.
     */
    public void setIntPairs(@NonNull List<Pair<String, Integer>> pairList) {
        try {
            SharedPreferences.Editor edit = preferences.edit();
            for (Pair<String, Integer> pair : pairList) {
                edit.putInt(pair.first, pair.second);
            }
            edit.commit();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/SimpleSp", "setStrToIntPair");
            MLog.errorException(TAG, e);
        }
    }

    /**
     * Later pairs overwrite earlier ones with the same key, and a null second removes that key.
     */
    public void setStringPairs(@NonNull List<Pair<String, String>> pairList) {
        try {
            SharedPreferences.Editor edit = preferences.edit();
            for (Pair<String, String> pair : pairList) {
                edit.putString(pair.first, pair.second);
            }
            edit.commit();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/SimpleSp", "setStrToStrPair");
            MLog.errorException(TAG, e);
        }
    }

    /**
     * Synchronous commit; a null value removes the key, and later reads return the caller's
     * default.
     */
    public void setString(String key, String value) {
        try {
            preferences.edit().putString(key, value).commit();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/SimpleSp", "setString");
            MLog.errorException(TAG, e);
        }
    }
}
