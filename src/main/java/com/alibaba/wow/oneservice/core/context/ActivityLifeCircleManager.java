/*
 * Declares how listeners subscribe to and unsubscribe from Activity lifecycle events, where each
 * callback receives the Activity that reached that stage.
 */
package com.alibaba.wow.oneservice.core.context;

import android.app.Activity;

public interface ActivityLifeCircleManager {

    /**
     * Create, start, resume, pause, stop and destroy are reported.
     */
    interface ActivityLifeCircleListener {
        void onActivityCreated(Activity activity);
        void onActivityStarted(Activity activity);
        void onActivityResumed(Activity activity);
        void onActivityPaused(Activity activity);
        void onActivityStopped(Activity activity);
        void onActivityDestroyed(Activity activity);
    }

    /**
     * Add and remove both declare the unchecked IllegalArgumentException, so an implementation may
     * refuse a listener and callers should be ready for that.
     */
    void addActivityLifeCircleListener(ActivityLifeCircleListener listener) throws IllegalArgumentException;
    void removeActivityLifeCircleListener(ActivityLifeCircleListener listener) throws IllegalArgumentException;
}
