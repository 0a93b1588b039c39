// Stand-in for Chromium's application status tracker: counts started activities of the app.
package unet.org.chromium.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts activity starts minus stops, never below zero; visible means the count exceeds zero.
 * Repeated initialize calls do nothing.
 */
public class ApplicationStatus {
    private static volatile boolean initialized;
    private static int started;

    public static synchronized void initialize(Application application) {
        if (initialized || application == null) return;
        initialized = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { synchronized (ApplicationStatus.class) { started++; } }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { synchronized (ApplicationStatus.class) { if (started > 0) started--; } }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }

    public static synchronized boolean hasVisibleActivities() {
        return started > 0;
    }
}
