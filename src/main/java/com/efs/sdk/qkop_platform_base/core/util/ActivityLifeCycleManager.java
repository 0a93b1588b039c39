/*
 * Tracks whether any activity is started by adding one on each onActivityStarted and taking one
 * away on each onActivityStopped, all on one shared instance. register must run with the
 * Application before isForeground means anything; until then the count stays 0 and isForeground
 * returns false. The count is read and written only in synchronized methods.
 */
package com.efs.sdk.qkop_platform_base.core.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts started activities to tell whether the app is in the foreground; registered by
 * WPKReporter.init.
 */
public class ActivityLifeCycleManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivityLifeCycleManager INSTANCE = new ActivityLifeCycleManager();
    private int mStarted;
    private boolean mRegistered;

    public static ActivityLifeCycleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Application application) {
        // Later calls return at once, so the callbacks are added at most once and no start is
        // counted twice.
        if (mRegistered || application == null) return;
        mRegistered = true;
        application.registerActivityLifecycleCallbacks(this);
    }

    public synchronized boolean isForeground() {
        return mStarted > 0;
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    @Override public synchronized void onActivityStarted(Activity activity) { mStarted++; }
    @Override public void onActivityResumed(Activity activity) { }
    @Override public void onActivityPaused(Activity activity) { }
    /**
     * Held at zero, so a stop whose start came before register can't push the count negative.
     */
    @Override public synchronized void onActivityStopped(Activity activity) { if (mStarted > 0) mStarted--; }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
