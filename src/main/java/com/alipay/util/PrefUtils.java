package com.alipay.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers over SharedPreferences that never throw for an unavailable file: readers fall
 * back to their default and writers return false.
 */
public class PrefUtils {

    /**
     * Cache of SharedPreferences keyed by file name.
     */
    private static Map<String, SharedPreferences> prefMap;

    /**
     * Created once on first need and then reused. Used only when credential-protected storage
     * cannot be opened.
     */
    private static Context sDeviceProtectedContext;

    /**
     * public boolean clear(String file) clear all values of the file
     * 
     * @param file filename of sharedprefrence.
     * 
     * @return boolean always false.
     */
    public static boolean clear(String file) {
        SharedPreferences pref = getSharedPref(file);

        if (pref != null) {
            pref.edit().clear().apply();
        }
        // The result is false whether or not the clear ran, so callers cannot use it to detect
        // success.
        return false;
    }

    /**
     * public boolean exists(String file,String key) check whether the key exists
     * 
     * @param file filename of sharedprefrence.
     * @param key key to be checked.
     * 
     * @return boolean true if key exists, false otherwise.
     */
    public static boolean exists(String file, String key) {
        SharedPreferences pref = getSharedPref(file);

        return (pref != null && pref.contains(key));
    }

    /**
     * public Map getAll(String file) get all values of the file
     * 
     * @param file filename of sharedprefrence.
     * 
     * @return Map all entries, or an empty map if the file is unavailable.
     */
    @SuppressWarnings({"rawtypes"})
    public static Map<String, ?> getAll(String file) {
        SharedPreferences pref = getSharedPref(file);
        if (pref != null) {
            return pref.getAll();
        }
        return new HashMap();
    }

    /**
     * public boolean getBoolean(String file,String field,boolean def) get the values of boolean
     * 
     * @param file filename of sharedprefrence.
     * @param field field to be return.
     * @param def boolean to be return default value.
     * 
     * @return boolean
     */
    public static boolean getBoolean(String file, String field, boolean def) {
        SharedPreferences pref = getSharedPref(file);

        if (pref != null) {
            // Catches a value of another type stored under this key, so a mismatched entry reads
            // as def instead of throwing.
            try {
                return pref.getBoolean(field, def);
            } catch (Throwable e) {
                LocalLogUtils.log("storage", "GetPrefBooleanEx" + e.toString());
            }
        }
        return def;
    }

    private static Context getDeviceProtectedContext() {
        if (sDeviceProtectedContext == null) {
            sDeviceProtectedContext = GlobalThis.context.createDeviceProtectedStorageContext();
        }
        return sDeviceProtectedContext;
    }

    /**
     * public int getInt(String file,String field,int def) get the values of int
     * 
     * @param file filename of sharedprefrence.
     * @param field field to be return.
     * @param def int to be return default value.
     * @return int
     */
    public static int getInt(String file, String field, int def) {

        SharedPreferences pref = getSharedPref(file);

        // Unlike getBoolean, a value of another type under this key is not caught here and reaches
        // the caller.
        return pref != null ? pref.getInt(field, def) : def;

    }

    /**
     * public Long getLong(String file,String field,long def) get the values of long
     * 
     * @param file filename of sharedprefrence.
     * @param field field to be return.
     * @param def long to be return default value.
     * 
     * @return Long
     */
    public static Long getLong(String file, String field, long def) {

        SharedPreferences pref = getSharedPref(file);

        // The result is boxed to Long and is never null, since both branches yield a long.
        return pref != null ? pref.getLong(field, def) : def;

    }

    private static SharedPreferences getSharedPref(String file) {
        if (prefMap == null) {
            prefMap = new HashMap<String, SharedPreferences>();
        }
        SharedPreferences sp;
        // Only non-null instances are cached, so a file that failed to open is tried again on the
        // next call.
        if (prefMap.containsKey(file)) {
            sp = prefMap.get(file);
        } else {
            sp = getSharedPreferences(file);
            if (sp != null) {
                prefMap.put(file, sp);
            }
        }
        return sp;
    }

    private static SharedPreferences getSharedPreferences(String file) {
        try {
            return GlobalThis.context.getSharedPreferences(file, Context.MODE_PRIVATE);
        } catch (IllegalStateException ise) {
            // Credential storage not available yet (locked device), fall back to device protected storage
            try {
                // This fallback instance is cached under the same name, so later reads and writes
                // keep using device-protected storage until migrateFromDeviceProtectedStorage
                // clears the cache.
                return getDeviceProtectedContext().getSharedPreferences(file, Context.MODE_PRIVATE);
            } catch (Throwable e) {
                LocalLogUtils.log("storage", "GetDeviceProtectedSPEx: " + e.toString());
            }
            // Reached only when both storages failed. Null sends every caller down its default or
            // false path.
            LocalLogUtils.log("storage", "GetSharedPrefEx: " + ise.toString());
            return null;
        }
    }

    /**
     * public String getString(String file,String field,String def) get the values of String
     * 
     * @param file filename of sharedprefrence.
     * @param field field to be return.
     * @param def String to be return default value.
     * 
     * @return String, or null if the file is unavailable.
     */
    public static String getString(String file, String field, String def) {
        SharedPreferences pref = getSharedPref(file);

        return pref != null ? pref.getString(field, def) : null;

    }

    /**
     * Moves every cached file by name from device-protected storage into the default context's
     * storage, then empties the cache so the next access reopens each file from the default
     * context. Files opened from the default context are also in the cache and get the same move
     * call.
     */
    public static void migrateFromDeviceProtectedStorage() {
        // An empty cache means no file was opened, so there is nothing to move.
        if (prefMap == null || prefMap.isEmpty()) {
            return;
        }
        Context dpsContext = getDeviceProtectedContext();
        if (dpsContext == null) {
            return;
        }
        // Works on a snapshot of the names. A failure on one file is logged and the remaining
        // files are still moved.
        ArrayList<String> keys = new ArrayList<>(prefMap.keySet());
        for (String key : keys) {
            try {
                GlobalThis.context.moveSharedPreferencesFrom(dpsContext, key);
            } catch (Throwable e) {
                LocalLogUtils.log("storage", "MigrateSPEx: " + e.toString());
            }
        }
        // Drops cached instances that point at the old storage, even for files whose move failed.
        prefMap.clear();
    }

    /**
     * public boolean putBoolean(String file,String field,boolean value) save the values to sharedprefrence
     * 
     * @param file filename of sharedprefrence.
     * @param field field to be saved to shared prefrence.
     * @param value boolean to be saved to shared prefrence.
     * 
     * @return boolean whether or not the operate is succeed.
     */
    public static boolean putBoolean(String file, String field, boolean value) {

        SharedPreferences pref = getSharedPref(file);

        if (pref != null) {
            // apply() writes asynchronously, so true means the edit was queued, not that it
            // reached disk.
            pref.edit().putBoolean(field, value).apply();
            return true;
        } else
            return false;

    }

    /**
     * public boolean putInt(String file,String field,int value) save the values to sharedprefrence
     * 
     * @param file filename of sharedprefrence.
     * @param field field to be saved to shared prefrence.
     * @param value int to be saved to shared prefrence.
     * 
     * @return boolean whether or not the operate is succeed.
     */
    public static boolean putInt(String file, String field, int value) {

        SharedPreferences pref = getSharedPref(file);

        if (pref != null) {
            pref.edit().putInt(field, value).apply();
            return true;
        } else
            return false;
    }

    /**
     * public boolean putLong(String file,String field,long value) save the long value of field to sharedpref
     * 
     * @param file filename of sharedprefrence.
     * @param field field to be saved.
     * @param value long to be saved to shared prefrence.
     * 
     * @return boolean whether or not the operate is succeed.
     */
    public static boolean putLong(String file, String field, long value) {

        SharedPreferences pref = getSharedPref(file);

        if (pref != null) {
            pref.edit().putLong(field, value).apply();
            return true;
        } else
            return false;

    }

    /**
     * public boolean putString(String file,String field,String value) save the values to sharedprefrence
     * 
     * @param file filename of sharedprefrence.
     * @param field field to be saved to shared prefrence.
     * @param value String to be saved to shared prefrence.
     * 
     * @return boolean whether or not the operate is succeed.
     */
    public static boolean putString(String file, String field, String value) {
        SharedPreferences pref = getSharedPref(file);

        if (pref != null) {
            pref.edit().putString(field, value).apply();
            return true;
        } else
            return false;
    }

    /**
     * public boolean remove(String file,String field) delete values for sharedprefrence
     * 
     * @param file filename of sharedprefrence.
     * @param field field to be deleted for sharedprefrence.
     * 
     * @return boolean whether or not the operate is succeed.
     */
    public static boolean remove(String file, String field) {

        SharedPreferences pref = getSharedPref(file);

        // Unlike the put methods, this uses commit(), which writes synchronously and returns the
        // real write result.
        return pref != null ? pref.edit().remove(field).commit() : false;

    }
}
