/*
 * Keeps app settings in one multi-process preferences file and moves them there from two older
 * files as they are used. Each typed get and set helper wraps its read or write in a try block
 * that logs the exception and then returns the default or drops the write. Most named getters read
 * the new file first. They consult the older file only when that value is still the default, empty
 * or non-positive, and only if that file holds the key. Most named setters write the new file and
 * then delete the key from the older file, so the fallback stops answering. Callers reach the
 * shared instance through getInstance, which binds the file lazily.
 */
package com.tencent.qqmusiccommon;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

public class ConfigPreferences {
    private static final String TAG = "ConfigPreferences";
    /**
     * Every value this class writes goes to this file; the next two names are the older files,
     * read only as a fallback and cleaned up by the setters.
     */
    private static final String CONFIG_PREFERENCES_NAME = "qqmusicconfig";
    private static final String QQMUSIC_PREFERENCES_NAME = "qqmusic";
    private static final String PLAYER_PREFERENCES_NAME = "qqmusicplayer";
    private static final String LAST_PLAY_SONG_KEY = "lastplaysong";
    private static final String AUTO_SCAN_KEY = "KEY_AUTO_SCAN";
    private static final String BIG_DATA_STORAGE_PATH_KEY = "KEY_BIG_DATA_STORAGE_PATH";
    private static final String DOWNLOAD_PATH_KEY = "KEY_DOWNLOAD_PATH";
    public static final String WNS_WID_KEY = "WNS_WID";
    public static final String LOGIN_TYPE_KEY = "login_type";
    public static final String MEDIA_PROCESS_START_KEY = "KEY_MEDIA_PROCESS_START";
    private static final String MOBILE_FLOW_REMIND_KEY = "KEY_MOBILE_FLOW_REMIND";
    private static final String MUSIC_DECODE_OPTION_KEY = "KEY_MUSIC_DECODE_OPTION";
    private static final String DOLBY_DECODE_TYPE_KEY = "key_dolby_decode_type";
    public static final String SAVE_WHEN_PLAY_KEY = "savewhenplay";
    private static final String LOGIN_ENCRYPT_DATA_KEY = "KEY_LOGIN_ENCRYPT_DATA";

    /**
     * Static and overwritten on each initPreferences call; after binding, only the instance's
     * preferences field is used.
     */
    private static Context appContext;

    /**
     * volatile so the double-checked creation in getInstance hands other threads a fully
     * constructed object.
     */
    private volatile static ConfigPreferences instance;
    /**
     * Stays null while UtilContext has no context; every helper then lands in its catch block and
     * either returns the default or drops the write.
     */
    private SharedPreferences preferences;
    /**
     * Used as a preference key, not a value; the same key is looked up in the older qqmusic file.
     */
    private final String origId = "QQMUSIC_ORIGID";
    private final String currentChannelId = "QQMUSIC_CURRENT_CHID";

    /**
     * Written with commit, so the flag is on disk before the key is removed from the player file;
     * after that, isMediaProcessStart can no longer fall back to a stale value there.
     */
    public void setMediaProcessStart(boolean isStart) {
        setBoolean(MEDIA_PROCESS_START_KEY, isStart, false);
        SharedPreferences sharedPreferences = SimpleSp.get(PLAYER_PREFERENCES_NAME).getPreferences();

        // getPreferences returns null when no context was available, and then there is nothing to
        // clean up.
        if (sharedPreferences != null) {
            sharedPreferences.edit().
                    remove(MEDIA_PROCESS_START_KEY).apply();
        }
    }

    /**
     * Stored with apply and with no older-file cleanup; getLoginEncryptData reads only this file.
     */
    public void setLoginEncryptData(String encryptData) {
        setString(LOGIN_ENCRYPT_DATA_KEY, encryptData, true);
    }

    /**
     * Values come from CommonDefine.UserLoginType; no fallback file is involved in either
     * direction.
     */
    public void setLoginType(int type) {
        setInt(LOGIN_TYPE_KEY, type, true);
    }

    /**
     * apply queues the disk write and returns at once, while commit writes synchronously; commit's
     * boolean result is discarded. Any exception, including one from an unbound preferences field,
     * is logged and swallowed.
     */
    public void setLong(String key, long value, boolean apply) {
        try {
            if (apply) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong(key, value);
                editor.apply();
            } else {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong(key, value);
                editor.commit();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/ConfigPreferences", "setLong");
            MLog.errorException(TAG, e);
        }
    }

    /**
     * Saved with apply, then removed from the qqmusic file so isMobileFlowRemind reads only this
     * file from now on.
     */
    public void setMobileFlowRemind(boolean mobileFlowRemind) {
        setBoolean(MOBILE_FLOW_REMIND_KEY, mobileFlowRemind, true);
        SharedPreferences sharedPreferences = SimpleSp.get(QQMUSIC_PREFERENCES_NAME).getPreferences();

        if (sharedPreferences != null) {
            sharedPreferences.edit().
                    remove(MOBILE_FLOW_REMIND_KEY).apply();
        }
    }

    /**
     * Committed synchronously before the old copy in the qqmusic file is deleted, so the id exists
     * in at least one file at every point.
     */
    public void setOrigId(String id) {
        setString(origId, id, false);
        SharedPreferences sharedPreferences = SimpleSp.get(QQMUSIC_PREFERENCES_NAME).getPreferences();

        if (sharedPreferences != null) {
            sharedPreferences.edit().
                    remove(origId).apply();
        }
    }

    /**
     * Committed to this file, then removed from the player file, which is the file isSaveWhenPlay
     * falls back to.
     */
    public void setSaveWhenPlay(boolean enable) {
        setBoolean(SAVE_WHEN_PLAY_KEY, enable, false);
        SharedPreferences sharedPreferences = SimpleSp.get(PLAYER_PREFERENCES_NAME).getPreferences();

        if (sharedPreferences != null) {
            sharedPreferences.edit().
                    remove(SAVE_WHEN_PLAY_KEY).apply();
        }
    }

    /**
     * A null value makes the editor remove the key, so the matching getter then returns its
     * default or falls back to the older file.
     */
    public void setString(String key, String value, boolean apply) {
        try {
            if (apply) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(key, value);
                editor.apply();
            } else {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(key, value);
                editor.commit();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/ConfigPreferences", "setString");
            MLog.errorException(TAG, e);
        }
    }

    /**
     * Committed before the old copy is removed; writing 0 or a negative id leaves getWnsWid free
     * to fall back again, although the old key is gone by then.
     */
    public void setWnsWid(long wid) {
        setLong(WNS_WID_KEY, wid, false);
        SharedPreferences sharedPreferences = SimpleSp.get(QQMUSIC_PREFERENCES_NAME).getPreferences();

        if (sharedPreferences != null) {
            sharedPreferences.edit().
                    remove(WNS_WID_KEY).apply();
        }
    }

    public ConfigPreferences() {

    }

    /**
     * Creation uses double-checked locking, but binding happens outside the lock. Binding is
     * retried on every call while preferences is still null, so a call made before a context
     * exists does not leave the instance unbound for good.
     */
    public static ConfigPreferences getInstance() {
        if (instance == null) {
            synchronized (ConfigPreferences.class) {
                if (instance == null) {
                    instance = new ConfigPreferences();
                }
            }
        }
        if (instance.preferences == null) {
            instance.initPreferences();
        }
        return instance;
    }

    /**
     * Takes the global context from UtilContext. MODE_MULTI_PROCESS makes getSharedPreferences
     * check the file on disk for changes made by other processes.
     */
    private void initPreferences() {
        appContext = UtilContext.getContext();
        if (appContext != null) {
            preferences = appContext.getSharedPreferences(CONFIG_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
        }
    }

    /**
     * Ignores its argument; binding happens lazily in getInstance through UtilContext.
     */
    public static void init(Context context) {

    }

    /**
     * Defaults to true, and the qqmusic file is consulted only while the value here is true.
     * Example: with no key here the value is true; if the qqmusic file stores false, the result is
     * false. A false stored here is returned without looking further.
     */
    public boolean isAutoScan() {
        boolean autoScan = getBoolean(AUTO_SCAN_KEY, true);
        if (autoScan) {
            SharedPreferences qqmusicPrePrefs = SimpleSp.get(QQMUSIC_PREFERENCES_NAME).getPreferences();

            if (qqmusicPrePrefs != null && qqmusicPrePrefs.contains(AUTO_SCAN_KEY)) {
                autoScan = SimpleSp.get(QQMUSIC_PREFERENCES_NAME).getBoolean(AUTO_SCAN_KEY, true);
            }
        }
        return autoScan;
    }

    /**
     * Null by default; TextUtils.isEmpty treats null and an empty string alike. Because of the
     * contains check, when the qqmusic file lacks the key the result stays null rather than that
     * file's empty-string default.
     */
    public String getBigDataStoragePath() {
        String path = getString(BIG_DATA_STORAGE_PATH_KEY, null);
        if (TextUtils.isEmpty(path)) {
            SharedPreferences qqmusicPrePrefs = SimpleSp.get(QQMUSIC_PREFERENCES_NAME).getPreferences();

            if (qqmusicPrePrefs != null && qqmusicPrePrefs.contains(BIG_DATA_STORAGE_PATH_KEY)) {
                path = SimpleSp.get(QQMUSIC_PREFERENCES_NAME).getString(BIG_DATA_STORAGE_PATH_KEY);
            }
        }
        return path;
    }

    /**
     * A value stored under this key with another type makes getBoolean throw ClassCastException,
     * which is caught so defValue is returned.
     */
    public boolean getBoolean(String key, boolean defValue) {
        try {
            return preferences.getBoolean(key, defValue);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/ConfigPreferences", "getBoolean");
            MLog.errorException(TAG, e);
        }
        return defValue;
    }

    /**
     * Defaults to an empty string, so callers get "" rather than null when neither file holds the
     * key.
     */
    public String getCurrentChannelId() {
        String currentChannelIdStr = getString(currentChannelId, "");
        if (TextUtils.isEmpty(currentChannelIdStr)) {
            SharedPreferences qqmusicPrePrefs = SimpleSp.get(QQMUSIC_PREFERENCES_NAME).getPreferences();
            if (qqmusicPrePrefs != null && qqmusicPrePrefs.contains(currentChannelId)) {
                currentChannelIdStr = SimpleSp.get(QQMUSIC_PREFERENCES_NAME).getString(currentChannelId);
            }
        }
        return currentChannelIdStr;
    }

    /**
     * Reads only this file, even though setDolbyDecodeType also removes the key from the qqmusic
     * file.
     */
    public int getDolbyDecodeType(int defaultValue) {
        return getInt(DOLBY_DECODE_TYPE_KEY, defaultValue);
    }

    /**
     * Same lookup as getBigDataStoragePath: the result is null when neither file holds the key.
     */
    public String getDownloadPath() {
        String downloadPath = getString(DOWNLOAD_PATH_KEY, null);
        if (TextUtils.isEmpty(downloadPath)) {
            SharedPreferences qqmusicPrePrefs = SimpleSp.get(QQMUSIC_PREFERENCES_NAME).getPreferences();

            if (qqmusicPrePrefs != null && qqmusicPrePrefs.contains(DOWNLOAD_PATH_KEY)) {
                downloadPath = SimpleSp.get(QQMUSIC_PREFERENCES_NAME).getString(DOWNLOAD_PATH_KEY);
            }
        }

        return downloadPath;
    }

    public int getInt(String key, int defValue) {
        try {
            return preferences.getInt(key, defValue);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/ConfigPreferences", "getInt");
            MLog.errorException(TAG, e);
        }
        return defValue;
    }

    /**
     * The fallback applies only while the flag here is false, and it reads the player file, not
     * the qqmusic file; a true stored here is final.
     */
    public boolean isMediaProcessStart() {
        boolean isMediaProcessStart = getBoolean(MEDIA_PROCESS_START_KEY, false);

        if (!isMediaProcessStart) {
            SharedPreferences qqmusicPlayPrefs = SimpleSp.get(PLAYER_PREFERENCES_NAME).getPreferences();
            if (qqmusicPlayPrefs != null && qqmusicPlayPrefs.contains(MEDIA_PROCESS_START_KEY)) {
                isMediaProcessStart = SimpleSp.get(PLAYER_PREFERENCES_NAME).getBoolean(MEDIA_PROCESS_START_KEY, false);
            }
        }

        return isMediaProcessStart;
    }

    /**
     * An empty string when nothing is saved or the read fails; no older file is consulted.
     */
    public String getLoginEncryptData() {
        return getString(LOGIN_ENCRYPT_DATA_KEY, "");
    }

    /**
     * NONE when no login type has been saved or the read fails.
     */
    public int getLoginType() {
        return getInt(LOGIN_TYPE_KEY, CommonDefine.UserLoginType.NONE);
    }

    public long getLong(String key, long defValue) {
        try {
            return preferences.getLong(key, defValue);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/ConfigPreferences", "getLong");
            MLog.errorException(TAG, e);
        }
        return defValue;
    }

    /**
     * Same shape as isAutoScan: the default is true, and only a true here lets a false in the
     * qqmusic file override it.
     */
    public boolean isMobileFlowRemind() {
        boolean isMobileFlowRemind = getBoolean(MOBILE_FLOW_REMIND_KEY, true);
        if (isMobileFlowRemind) {
            SharedPreferences qqmusicPrePrefs = SimpleSp.get(QQMUSIC_PREFERENCES_NAME).getPreferences();

            if (qqmusicPrePrefs != null && qqmusicPrePrefs.contains(MOBILE_FLOW_REMIND_KEY)) {
                isMobileFlowRemind = SimpleSp.get(QQMUSIC_PREFERENCES_NAME).getBoolean(MOBILE_FLOW_REMIND_KEY, true);
            }
        }
        return isMobileFlowRemind;
    }

    /**
     * Empty string when neither file has the id; the qqmusic file is read only if it actually
     * contains the key.
     */
    public String getOrigId() {
        String id = getString(origId, "");
        if (TextUtils.isEmpty(id)) {
            SharedPreferences qqmusicPrePrefs = SimpleSp.get(QQMUSIC_PREFERENCES_NAME).getPreferences();

            if (qqmusicPrePrefs != null && qqmusicPrePrefs.contains(origId)) {
                id = SimpleSp.get(QQMUSIC_PREFERENCES_NAME).getString(origId);
            }
        }
        return id;
    }

    public String getString(String key, String defValue) {
        try {
            return preferences.getString(key, defValue);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/ConfigPreferences", "getString");
            MLog.errorException(TAG, e);
        }
        return defValue;
    }

    /**
     * Any value of 0 or below counts as unset. Example: this file lacks the key, so the read gives
     * 0; if the qqmusic file holds 12345, then 12345 is returned.
     */
    public long getWnsWid() {
        long wid = getLong(WNS_WID_KEY, 0);
        if (wid <= 0) {
            SharedPreferences qqmusicPrePrefs = SimpleSp.get(QQMUSIC_PREFERENCES_NAME).getPreferences();

            if (qqmusicPrePrefs != null && qqmusicPrePrefs.contains(WNS_WID_KEY)) {
                wid = SimpleSp.get(QQMUSIC_PREFERENCES_NAME).getLong(WNS_WID_KEY, 0);
            }
        }
        return wid;
    }

    /**
     * The fallback reads the player file and applies only while the value here is false.
     */
    public boolean isSaveWhenPlay() {
        boolean enable = getBoolean(SAVE_WHEN_PLAY_KEY, false);

        if (!enable) {
            SharedPreferences qqmusicPlayPrefs = SimpleSp.get(PLAYER_PREFERENCES_NAME).getPreferences();

            if (qqmusicPlayPrefs != null && qqmusicPlayPrefs.contains(SAVE_WHEN_PLAY_KEY)) {
                enable = SimpleSp.get(PLAYER_PREFERENCES_NAME).getBoolean(SAVE_WHEN_PLAY_KEY, false);
            }
        }

        return enable;
    }

    /**
     * Saved with apply, then deleted from the qqmusic file so a stale false there can no longer
     * override isAutoScan.
     */
    public void setAutoScan(boolean autoScan) {
        setBoolean(AUTO_SCAN_KEY, autoScan, true);
        SharedPreferences sharedPreferences = SimpleSp.get(QQMUSIC_PREFERENCES_NAME).getPreferences();

        if (sharedPreferences != null) {
            sharedPreferences.edit().
                    remove(AUTO_SCAN_KEY).apply();
        }
    }

    /**
     * Committed synchronously; a null path removes the key, so getBigDataStoragePath would fall
     * back again.
     */
    public void setBigDataStoragePath(String path) {
        setString(BIG_DATA_STORAGE_PATH_KEY, path, false);
        SharedPreferences sharedPreferences = SimpleSp.get(QQMUSIC_PREFERENCES_NAME).getPreferences();

        if (sharedPreferences != null) {
            sharedPreferences.edit().
                    remove(BIG_DATA_STORAGE_PATH_KEY).apply();
        }
    }

    public void setBoolean(String key, boolean value, boolean apply) {
        try {
            if (apply) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(key, value);
                editor.apply();
            } else {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(key, value);
                editor.commit();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/ConfigPreferences", "setBoolean");
            MLog.errorException(TAG, e);
        }
    }

    /**
     * Committed, then removed from the qqmusic file, which getCurrentChannelId uses only while
     * this file is empty.
     */
    public void setCurrentChannelId(String id) {
        setString(currentChannelId, id, false);
        SharedPreferences sharedPreferences = SimpleSp.get(QQMUSIC_PREFERENCES_NAME).getPreferences();

        if (sharedPreferences != null) {
            sharedPreferences.edit().
                    remove(currentChannelId).apply();
        }
    }

    /**
     * Committed here and removed from the qqmusic file, although getDolbyDecodeType never reads
     * that file.
     */
    public void setDolbyDecodeType(int type) {
        setInt(DOLBY_DECODE_TYPE_KEY, type, false);
        SharedPreferences sharedPreferences = SimpleSp.get(QQMUSIC_PREFERENCES_NAME).getPreferences();

        if (sharedPreferences != null) {
            sharedPreferences.edit().
                    remove(DOLBY_DECODE_TYPE_KEY).apply();
        }
    }

    /**
     * Unlike the other path setter, this one uses apply, so the disk write may still be pending
     * when the old key is removed.
     */
    public void setDownloadPath(String path) {
        setString(DOWNLOAD_PATH_KEY, path, true);
        SharedPreferences sharedPreferences = SimpleSp.get(QQMUSIC_PREFERENCES_NAME).getPreferences();

        if (sharedPreferences != null) {
            sharedPreferences.edit().
                    remove(DOWNLOAD_PATH_KEY).apply();
        }
    }

    public void setInt(String key, int value, boolean apply) {
        try {
            if (apply) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(key, value);
                editor.apply();
            } else {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(key, value);
                editor.commit();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/ConfigPreferences", "setInt");
            MLog.errorException(TAG, e);
        }
    }
}
