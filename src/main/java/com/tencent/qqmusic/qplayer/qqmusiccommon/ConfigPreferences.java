/*
 * Holds the key names for stored app settings and offers typed getters and setters for them. All
 * of them delegate to one shared com.tencent.qqmusiccommon.ConfigPreferences store kept in a
 * static field. getInstance creates the singleton and fetches that shared store in the same locked
 * step, so the accessors only work once getInstance has run. Login values have their own accessors
 * with fixed keys and defaults. Other settings go through the generic get and put methods with
 * keys supplied by the caller, and each put passes its isApply flag through unchanged.
 */
package com.tencent.qqmusic.qplayer.qqmusiccommon;

import android.content.Context;

public class ConfigPreferences {
    public static final String LAST_SP_CLEAR_TIME_KEY = "KEY_LAST_SP_CLEAR_TIME";
    private static final String LAST_PLAY_SONG_KEY = "lastplaysong";
    public static final String LOGIN_PARTNER_ID_KEY = "KEY_LOGIN_PARTNER_ID";
    public static final String LOGIN_PARTNER_TOKEN_KEY = "KEY_LOGIN_PARTNER_TOKEN";
    public static final String CYCLONE_TEST_V4_IP_KEY = "KEY_CYCLONE_TEST_V4_IP";
    public static final String CYCLONE_TEST_V6_IP_KEY = "KEY_CYCLONE_TEST_V6_IP";
    private static final String CONFIG_SP_NAME = "qqmusicconfig";
    private static final String DOWNLOAD_PATH_KEY = "KEY_DOWNLOAD_PATH";
    private static final String MAIN_SP_NAME = "qqmusic";
    public static final String WNS_WID_KEY = "WNS_WID";
    private static final String PLAYER_SP_NAME = "qqmusicplayer";
    private static final String MOBILE_FLOW_REMIND_KEY = "KEY_MOBILE_FLOW_REMIND";
    private static final String AUTO_SCAN_KEY = "KEY_AUTO_SCAN";
    private static final String BIG_DATA_STORAGE_PATH_KEY = "KEY_BIG_DATA_STORAGE_PATH";
    /**
     * Both getLoginType and setLoginType use this key, "login_type", rather than LOGIN_TYPE_KEY,
     * so values written under one name are not seen under the other.
     */
    public static final String LOGIN_TYPE_PARAM_KEY = "login_type";
    private static final String LOGIN_TYPE_KEY = "KEY_LOGIN_TYPE";
    private static final String LOGIN_ENCRYPT_DATA_KEY = "KEY_LOGIN_ENCRYPT_DATA";
    private static final String LOGIN_VIP_DATA_KEY = "KEY_LOGIN_VIP_DATA";
    private static final String LOGIN_SCAN_TYPE_KEY = "KEY_LOGIN_SCAN_TYPE";
    private static final String LOGIN_MUSIC_ID_KEY = "KEY_LOGIN_MUSIC_ID";
    private static final String LOGIN_SCAN_APP_KEY = "KEY_LOGIN_SCAN_APP";
    public static final String MEDIA_PROCESS_START_KEY = "KEY_MEDIA_PROCESS_START";
    private static final String MUSIC_DECODE_OPTION_KEY = "KEY_MUSIC_DECODE_OPTION";
    private static final String DECODE_TYPE_KEY = "key_decodetype";
    private static final String OPEN_EKEY_KEY = "KEY_OPEN_EKEY";
    private static final String MV_DECODE_OPTION_KEY = "KEY_MV_DECODE_OPTION";
    private static final String OPEN_P2P_KEY = "KEY_OPEN_P2P";
    private static final String LAST_PRIVACY_GRANT_TIME_KEY = "KEY_LAST_PRIVACY_GRANT_TIME";
    private static Context context;
    private static volatile ConfigPreferences instance = null;
    /**
     * Backing store for every accessor. It is assigned only inside getInstance, so it stays null
     * until the first getInstance call.
     */
    private static volatile com.tencent.qqmusiccommon.ConfigPreferences commonPreferences = null;
    private static final String TAG = "ConfigPreferences";
    public static final String WATCH_MV_FIRST_TIME_KEY = "watchmvfirsttime";
    private static final String QQ_LAST_STRING_KEY = "QQLASTQQString";
    public static final String SAVE_WHEN_PLAY_KEY = "savewhenplay";

    private final String currentChId = "QQMUSIC_CURRENT_CHID";
    private final String origId = "QQMUSIC_ORIGID";

    public ConfigPreferences() {

    }

    /**
     * Double-checked locking: the unlocked null test lets later calls skip the lock. The second
     * test inside the lock stops two first callers that race from each creating an instance.
     */
    public static ConfigPreferences getInstance() {
        if (instance == null) {
            synchronized (ConfigPreferences.class) {
                if (instance == null) {
                    instance = new ConfigPreferences();
                    // The shared store is fetched here, once, together with the singleton; nothing
                    // else in the class assigns it.
                    commonPreferences = com.tencent.qqmusiccommon.ConfigPreferences.getInstance();
                }
            }
        }
        return instance;
    }

    private void putLong(String key, long value, boolean isApply) {
        commonPreferences.setLong(key, value, isApply);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return commonPreferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defValue) {
        return commonPreferences.getInt(key, defValue);
    }

    /**
     * Login strings default to an empty string when the key was never stored, so callers get ""
     * rather than null.
     */
    public String getLoginEncryptData() {
        return getString(LOGIN_ENCRYPT_DATA_KEY, "");
    }

    public String getLoginMusicId() {
        return getString(LOGIN_MUSIC_ID_KEY, "");
    }

    public String getLoginScanApp() {
        return getString(LOGIN_SCAN_APP_KEY, "");
    }

    /**
     * Defaults to 1 when no scan type has been saved, while getLoginType defaults to 0.
     */
    public int getLoginScanType() {
        return getInt(LOGIN_SCAN_TYPE_KEY, 1);
    }

    public int getLoginType() {
        return getInt(LOGIN_TYPE_PARAM_KEY, 0);
    }

    public String getLoginVipData() {
        return getString(LOGIN_VIP_DATA_KEY, "");
    }

    public long getLong(String key, long defValue) {
        return commonPreferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return commonPreferences.getString(key, defValue);
    }

    public boolean isOpenP2P() {
        return commonPreferences.getBoolean(OPEN_P2P_KEY, false);
    }

    public void putBoolean(String key, boolean value, boolean isApply) {
        commonPreferences.setBoolean(key, value, isApply);
    }

    public void putInt(String key, int value, boolean isApply) {
        commonPreferences.setInt(key, value, isApply);
    }

    /**
     * Each dedicated login setter passes isApply as true to the store; only the generic put
     * methods let the caller choose.
     */
    public void setLoginEncryptData(String encryptData) {
        putString(LOGIN_ENCRYPT_DATA_KEY, encryptData, true);
    }

    public void setLoginMusicId(String musicId) {
        putString(LOGIN_MUSIC_ID_KEY, musicId, true);
    }

    public void setLoginScanApp(String type) {
        putString(LOGIN_SCAN_APP_KEY, type, true);
    }

    public void setLoginScanType(int type) {
        putInt(LOGIN_SCAN_TYPE_KEY, type, true);
    }

    public void setLoginType(int type) {
        putInt(LOGIN_TYPE_PARAM_KEY, type, true);
    }

    public void setLoginVipData(String encryptData) {
        putString(LOGIN_VIP_DATA_KEY, encryptData, true);
    }

    /**
     * The P2P switch skips putBoolean and getBoolean but uses the same store and key. isOpenP2P
     * therefore reads false until this has stored a value.
     */
    public void setOpenP2P(boolean openP2P) {
        commonPreferences.setBoolean(OPEN_P2P_KEY, openP2P, true);
    }

    public void putString(String key, String value, boolean isApply) {
        commonPreferences.setString(key, value, isApply);
    }
}
