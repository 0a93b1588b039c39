/*
 * Keeps each song key's last play time in a map in memory and writes every update to a private
 * SharedPreferences file, so a later init() can refill the map from what earlier runs stored.
 * getInstance creates the single instance lazily, using double-checked locking on a volatile
 * field. recordPlayTime updates the map first, then persists the value with apply(), which returns
 * before the disk write finishes.
 */
package com.tencent.qqmusicsdk.player.playlist;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qqmusic.innovation.common.util.UtilContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers when each song (by play key) was last played, kept across starts, so shuffle play
 * can tell recently played songs.
 */
public class ShufflePlayManager {

    private static final String PREFS = "shuffle_play_time";

    private static volatile ShufflePlayManager instance;

    private final Map<String, Long> playTimes = new ConcurrentHashMap<>();

    public static ShufflePlayManager getInstance() {
        if (instance == null) {
            synchronized (ShufflePlayManager.class) {
                if (instance == null) {
                    instance = new ShufflePlayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null while UtilContext has no application. In that case init loads nothing, and
     * recordPlayTime keeps the time only in memory.
     */
    private static SharedPreferences prefs() {
        Context context = UtilContext.getApp();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Loads the stored play times.
     */
    public void init() {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
            // Only Long values are read back; an entry of any other type in the file is skipped.
            if (e.getValue() instanceof Long) {
                playTimes.put(e.getKey(), (Long) e.getValue());
            }
        }
    }

    /**
     * A null songKey makes ConcurrentHashMap.put throw NullPointerException before anything is
     * stored or persisted.
     */
    public static void recordPlayTime(String songKey, long time) {
        getInstance().playTimes.put(songKey, time);
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putLong(songKey, time).apply();
        }
    }
}
