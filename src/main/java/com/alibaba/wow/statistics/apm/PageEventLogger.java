/*
 * Logs page enter and exit events for every activity, using one lifecycle listener registered on
 * the application. Only the resume and pause callbacks do any work.
 */
package com.alibaba.wow.statistics.apm;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wow.statistics.visible.EventLog;

/**
 * Writes a page event to the log each time an activity comes to the front (enter) and leaves it
 * (exit).
 */
public class PageEventLogger implements Application.ActivityLifecycleCallbacks {

    /**
     * volatile and written only inside the synchronized init, so registration happens at most once
     * per process.
     */
    private static volatile boolean registered;

    public static synchronized void init(Application app) {
        // A null app returns without setting the flag, so a later call with a real app still
        // registers.
        if (registered || app == null) {
            return;
        }
        registered = true;
        app.registerActivityLifecycleCallbacks(new PageEventLogger());
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Runs on every resume, so returning to an activity logs another enter.
        EventLog.Page.logActivityEnter(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Runs on every pause, so every enter is followed by an exit when the activity leaves the
        // front, even if it stays partly visible.
        EventLog.Page.logActivityExit(activity);
    }

    /**
     * The remaining callbacks are required by the interface and do nothing.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
