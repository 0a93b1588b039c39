/*
 * Lazily builds one process-wide media manager. init stores the Context it is given, replacing any
 * earlier one, and logs the call.
 */
package com.pelrilia.glasses.multimedia;

import android.content.Context;

import com.pelrilia.glasses.framework.log.Logger;

/**
 * Media services of the glasses SDK (recording, camera): keeps the Context they run on.
 */
public class AGSMediaServiceManager {
    private static final String TAG = "AGSMediaServiceManager";
    private static volatile AGSMediaServiceManager instance;
    private Context context;

    /**
     * The volatile field and the second null check mean the lock is taken only while the instance
     * is still null.
     */
    public static AGSMediaServiceManager getInstance() {
        if (instance == null) {
            synchronized (AGSMediaServiceManager.class) {
                if (instance == null) {
                    instance = new AGSMediaServiceManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        Logger.info(TAG, "init");
    }
}
