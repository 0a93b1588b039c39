/*
 * Keeps SuperSound audio-effect settings in one private SharedPreferences file named "SuperSound".
 * The constructor binds each persistent field to its own fixed key in that file. Per-singer pitch
 * values skip those wrappers and use keys built at call time in the same file. A static helper
 * pulls the first semicolon-separated segment out of a setting string.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.sharedfileaccessor.persistent.PersistentBoolean;
import com.tencent.qqmusic.sharedfileaccessor.persistent.PersistentInt;
import com.tencent.qqmusic.sharedfileaccessor.persistent.PersistentString;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SuperSoundPreference {

    /**
     * SOURCE retention means this int typedef exists only for source checks and is not kept in
     * class files; the values run 0 to 4, with 0 as unknown.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GearType {
        int unknown = 0;
        int headphone = 1;
        int carAudio = 2;
        int internalSpeaker = 3;
        int externalSpeaker = 4;
    }

    private static final String PREFERENCE_NAME = "SuperSound";

    /**
     * Shared by every persistent field below and by the singer-pitch methods, so all of them read
     * and write the same file.
     */
    private final SharedPreferences preferences;

    final PersistentInt effectType;
    public final PersistentBoolean enabled;

    public final PersistentString currentEqSetting;
    final PersistentString customEqSetting;

    final PersistentString currentDfxSettings;
    final PersistentString customDfxSettings;
    final PersistentBoolean efxEnabled;
    private final PersistentInt currentDownloadableEffectType;

    final PersistentBoolean smartFxEnabled;
    final PersistentBoolean headphoneEnabled;
    final PersistentInt lastAppVersion;

    public final PersistentBoolean smartGearEnabled;
    public final PersistentBoolean singerEffectEnabled;

    public final PersistentInt recordTableVersion;

    SuperSoundPreference(Context context) {
        // MODE_PRIVATE keeps the file to this app; every key string below must stay unchanged, or
        // values stored under the old key are no longer read.
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        effectType = new PersistentInt("EffectTypeSetting", preferences);
        enabled = new PersistentBoolean("enabled", preferences);
        currentEqSetting = new PersistentString("currentEqSetting", preferences);
        customEqSetting = new PersistentString("customEqSetting", preferences);
        currentDfxSettings = new PersistentString("currentDfxSettings", preferences);
        customDfxSettings = new PersistentString("customDfxSettings", preferences);
        efxEnabled = new PersistentBoolean("efxEnabled", preferences);
        currentDownloadableEffectType = new PersistentInt("currentDownloadableEffectType", preferences);
        smartFxEnabled = new PersistentBoolean("smartFxEnabled", preferences);
        headphoneEnabled = new PersistentBoolean("headphoneEnabled", preferences);
        lastAppVersion = new PersistentInt("lastAppVersion", preferences);

        smartGearEnabled = new PersistentBoolean("smartGearEnabled", preferences);

        singerEffectEnabled = new PersistentBoolean("singerEffectEnabled", preferences);

        recordTableVersion = new PersistentInt("recordTableVersion", preferences);
    }

    @Nullable
    public static String firstSegment(String customEqSetting) {
        // Null and "" both return null before any split.
        if (TextUtils.isEmpty(customEqSetting)) {
            return null;
        } else {
            // Java split drops trailing empty strings, so "a;b" gives "a", ";x" gives "", and ";"
            // gives an empty array, which returns null below.
            String[] s = customEqSetting.split(";");
            if (s.length > 0) {
                return s[0];
            }
        }
        return null;
    }

    public int getEffectType() {
        // -1 is the argument handed to the persistent int's get; nothing else here supplies a
        // value.
        return effectType.get(-1);
    }

    int getSingerPitch(long singerId, int defValue) {
        // The key joins the prefix and the id, so singer 42 maps to "singerPitch_42"; defValue
        // comes back when that key is absent.
        return preferences.getInt("singerPitch_" + singerId, defValue);
    }

    void setSingerPitch(long singerId, int pitch) {
        // apply() commits the edit to memory at once and writes it to disk asynchronously, so no
        // result or error comes back.
        preferences.edit().putInt("singerPitch_" + singerId, pitch).apply();
    }
}
