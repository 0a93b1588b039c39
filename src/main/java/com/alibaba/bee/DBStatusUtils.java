/*
 * Records and reads a creation time for each database in the app's default SharedPreferences. The
 * key is "db_create_time_" plus the database name, so a database named "main" uses
 * "db_create_time_main".
 */
package com.alibaba.bee;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class DBStatusUtils {

    private static final String KEY_PREFIX = "db_create_time_";
    public static final int INVALID_TIME = -1;
    public static final int DEFAULT_TIME = 0;

    public static long getCreateTime(Context context, String dbName) {
        // Returns -1, matching INVALID_TIME, for a null context, an empty name or null
        // preferences. A name that was never set returns 0, matching DEFAULT_TIME.
        long ret = -1L;
        if (context != null && !TextUtils.isEmpty(dbName)) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            if (pref != null) {
                ret = pref.getLong(KEY_PREFIX + dbName, 0L);
            }
        }
        return ret;
    }

    public static void setCreateTime(Context context, String dbName) {
        if (context != null && !TextUtils.isEmpty(dbName)) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            if (pref != null) {
                String key = KEY_PREFIX + dbName;
                // Stores the current wall-clock millis and overwrites any earlier value. apply()
                // writes asynchronously.
                pref.edit().putLong(key, System.currentTimeMillis()).apply();
            }
        }
    }
}
