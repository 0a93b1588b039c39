/*
 * Keeps one preferences-backed store per process, built from the first non-null Context passed to
 * getInstance; later Contexts are ignored. Each scene key maps to its last reported tag, and an
 * empty string means none yet.
 */
package com.pelrilia.glasses.msg.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The tag of the last message spoken per scene, kept in preferences so that the same message is not
 * spoken twice.
 */
public class MessageTagStorage {
    private static final String PREFS = "ags_message_tags";
    private static volatile MessageTagStorage instance;
    private final SharedPreferences prefs;

    private MessageTagStorage(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static MessageTagStorage getInstance(Context context) {
        if (instance == null) {
            synchronized (MessageTagStorage.class) {
                // A null Context before the first build leaves the instance unset, so getInstance
                // returns null.
                if (instance == null && context != null) {
                    instance = new MessageTagStorage(context);
                }
            }
        }
        return instance;
    }

    public String getReportedMessageTag(String scene) {
        return prefs.getString(scene, "");
    }

    public void saveReportedMessageTag(String scene, String tag) {
        prefs.edit().putString(scene, tag).apply();
    }
}
