/*
 * Keeps process-wide references used to identify the screen the user is on: the Application given
 * to getInstance and a weak reference to the last resumed Activity. getCurrentComponent and
 * getCurrentActivityName use the tracked Activity first. Otherwise, while the app is in the
 * foreground, they ask PhoneUtil for the top activity. registerActivityTracker fills
 * currentActivity through lifecycle callbacks. getInstance must run before either lookup, because
 * both dereference application once the weak reference is empty.
 */
package com.tencent.monitorsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tencent.monitorsdk.tools.ILogUtil;
import com.tencent.monitorsdk.tools.PhoneUtil;
import com.tencent.monitorsdk.tools.VersionUtils;

import java.lang.ref.WeakReference;

public class MonitorSDK {

    public static final ILogUtil logUtil = ILogUtil.getInstance(true);
    private static final String TAG = ILogUtil.getTag(MonitorSDK.class);
    private static MonitorSDK instance = null;

    public static Application application;
    public static long timestamp = 0;
    public static String sdkVersion = "0";
    public static int maxRetry = 3;

    /**
     * Held weakly so a finished Activity can still be garbage-collected. get() may then return
     * null, and both lookups check for that.
     */
    public static WeakReference<Activity> currentActivity;

    /**
     * Only the application is stored here; maxRetry and sdkVersion are not assigned to the static
     * fields.
     */
    private MonitorSDK(Application application, int maxRetry, String sdkVersion) {
        MonitorSDK.application = application;
    }

    /**
     * Returns the tracked Activity if there is one, else the foreground top activity object, else
     * null when the app is in the background.
     */
    public static Object getCurrentComponent() {
        if ((currentActivity != null) && (currentActivity.get() != null))
            return currentActivity.get();
        if (PhoneUtil.isForeground(application)) {
            Object topActivity = PhoneUtil.getTopActivity(application.getApplicationContext());
            if (topActivity == null)
                return null;
            else
                return topActivity;
        }
        return null;
    }

    /**
     * Keeps only the part after the last "/". For example, "pkg/.ui.Player" yields ".ui.Player",
     * and a name without "/" is returned whole. An unknown or background activity yields "".
     */
    public static String getCurrentActivityName() {
        if ((currentActivity != null) && (currentActivity.get() != null))
            return currentActivity.get().getClass().getSimpleName();

        if (PhoneUtil.isForeground(application)) {
            String activityName = PhoneUtil.getTopActivityName(application.getApplicationContext());
            if (activityName == null)
                return "";
            String[] parts = activityName.split("/");
            return parts[parts.length - 1];
        }
        return "";
    }

    //外部暴露引用
    public static MonitorSDK getInstance(Application application, int maxRetry, String sdkVersion) {
        // Creates the instance once under the class lock; later calls return that first instance
        // and ignore their arguments.
        if (instance == null) {
            synchronized (MonitorSDK.class) {
                if (instance == null) {
                    instance = new MonitorSDK(application, maxRetry, sdkVersion);
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing when VersionUtils reports that lifecycle callbacks are unavailable.
     */
    private void registerActivityTracker() {
        if (!VersionUtils.hasLifecycleCallbacks())
            return;
        application
                .registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                    }

                    public void onActivityDestroyed(Activity activity) {
                    }

                    public void onActivityPaused(Activity activity) {
                    }

                    // Each resume replaces the reference, so currentActivity follows the most
                    // recently resumed Activity. Pauses and destroys leave it in place.
                    public void onActivityResumed(Activity activity) {
                        MonitorSDK.currentActivity = new WeakReference(activity);
                    }

                    public void onActivitySaveInstanceState(Activity activity,
                                                            Bundle bundle) {
                    }

                    public void onActivityStarted(Activity activity) {
                    }

                    public void onActivityStopped(Activity activity) {
                    }
                });
    }


    public static int counter = 0;
    public static String extra = "";
}
