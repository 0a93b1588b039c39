/*
 * Tracks the lifetimes and visibility of the three glass activity classes through application-wide
 * activity callbacks. A created activity of those classes stays in uiActivities until it is
 * destroyed, and a started one stays in visibleActivities until it is stopped. The first one to
 * become visible triggers notifyUIEnter, and the last one to stop triggers notifyUIExit, on the
 * RokidGlassUI held by GlassUIHolder. exitUI closes the UI on the main thread: hidden activities
 * are finished directly, and visible ones are sent an exit command intent unless isAutoFinishing
 * reports true. The lists are not synchronized, so they depend on the lifecycle callbacks and the
 * posted exit task both running on the main thread.
 */
package com.alipay.glass.ui.impl.rokid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.glass.log.Log;
import com.alipay.glass.ui.GlassUIHolder;
import com.alipay.glass.ui.GlassUIUpdateEvent;
import com.alipay.glass.ui.IGlassUI;
import com.alipay.glass.ui.impl.rokid.luckin.RokidLuckinActivity;
import com.alipay.glass.ui.impl.rokid.topup.RokidTopupActivity;

import java.util.ArrayList;

public class RokidUILifecycleManager implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "RokidUILifecycleManager";
    /**
     * isTargetActivity matches these by exact class, so subclasses of these activities are not
     * tracked.
     */
    private static final Class<?>[] TARGET_ACTIVITIES = {
            RokidGlassActivity.class,
            RokidLuckinActivity.class,
            RokidTopupActivity.class
    };
    private final Context mContext;
    private Handler uiHandler;
    /**
     * Target activities that are created and not yet destroyed; isUIActive reports on this list.
     */
    private ArrayList<Activity> uiActivities = new ArrayList<>();
    /**
     * Target activities between onActivityStarted and onActivityStopped; the change from empty to
     * non-empty, and back, drives the UI enter and exit notifications.
     */
    private ArrayList<Activity> visibleActivities = new ArrayList<>();

    public RokidUILifecycleManager(Context applicationContext) {
        mContext = applicationContext;
        // Bound to the main looper, so exitUI reads and changes the activity lists on the same
        // thread as the lifecycle callbacks.
        uiHandler = new Handler(Looper.getMainLooper());
    }

    private boolean isTargetActivity(@NonNull Activity activity) {
        for (Class<?> pClass : TARGET_ACTIVITIES) {
            if (activity.getClass().equals(pClass)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The work is posted, so this method returns at once and the exit runs later; src travels as
     * the "data" extra of each exit intent.
     */
    public void exitUI(final String src) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Loops over a copy so that removals made by onActivityDestroyed cannot disturb
                // the iteration.
                ArrayList<Activity> tmpActivity = new ArrayList<>(uiActivities);
                Log.d(TAG, "exitUI: Exiting UI activities called with " + tmpActivity.size() + " activities");
                for (Activity activity : tmpActivity) {
                    // A visible activity gets an exit command rather than a direct finish. For
                    // example, a started RokidLuckinActivity that is not auto finishing receives
                    // an intent with type COMMAND_EXIT and data src.
                    if (visibleActivities.contains(activity)) {
                        if (activity instanceof RokidGlassActivity) {
                            if (((RokidGlassActivity) activity).isAutoFinishing()) {
                                Log.d(TAG, "exitUI: visible Activity auto finishing, ignore " + activity);
                            } else {
                                Log.d(TAG, "exitUI: visible Activity not auto finishing, finish " + activity);
                                Intent intent = new Intent(mContext, RokidGlassActivity.class);
                                // NEW_TASK is required when starting an activity from a
                                // non-activity context. REORDER_TO_FRONT brings the running
                                // instance of that class forward instead of stacking a new one.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                intent.putExtra("type", GlassUIUpdateEvent.Type.COMMAND_EXIT.value);
                                intent.putExtra("data", src);
                                mContext.startActivity(intent);
                            }
                        } else if (activity instanceof RokidLuckinActivity) {
                            if (((RokidLuckinActivity) activity).isAutoFinishing()) {
                                Log.d(TAG, "exitUI: visible Activity auto finishing, ignore " + activity);
                            } else {
                                Log.d(TAG, "exitUI: visible Activity not auto finishing, finish " + activity);
                                Intent intent = new Intent(mContext, RokidLuckinActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                intent.putExtra("type", GlassUIUpdateEvent.Type.COMMAND_EXIT.value);
                                intent.putExtra("data", src);
                                mContext.startActivity(intent);
                            }
                        } else if (activity instanceof RokidTopupActivity) {
                            if (((RokidTopupActivity) activity).isAutoFinishing()) {
                                Log.d(TAG, "exitUI: visible Activity auto finishing, ignore " + activity);
                            } else {
                                Log.d(TAG, "exitUI: visible Activity not auto finishing, finish " + activity);
                                Intent intent = new Intent(mContext, RokidTopupActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                intent.putExtra("type", GlassUIUpdateEvent.Type.COMMAND_EXIT.value);
                                intent.putExtra("data", src);
                                mContext.startActivity(intent);
                            }
                        }
                    } else {
                        // An activity that is created but not started is finished directly, with
                        // no exit command.
                        Log.d(TAG, "exitUI: invisible Activity finishing " + activity);
                        activity.finish();
                    }
                }
            }
        });
    }

    /**
     * True while any target activity exists, even if none is visible.
     */
    public boolean isUIActive() {
        return !uiActivities.isEmpty();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        Log.d(TAG, "onActivityCreated: Activity created=" + activity);
        if (isTargetActivity(activity)) {
            Log.d(TAG, "onActivityCreated: Activity instance added " + activity + ", size " + uiActivities.size());
            uiActivities.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isTargetActivity(activity)) {
            Log.d(TAG, "onActivityDestroyed: Activity instance removed" + activity + ", size " + uiActivities.size());
            // remove(Object) drops the first equal entry; an activity that was never added leaves
            // the list unchanged.
            uiActivities.remove(activity);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        Log.d(TAG, "onActivityPaused: Activity paused=" + activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        Log.d(TAG, "onActivityResumed: Activity resumed=" + activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // No need to implement.
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(TAG, "onActivityStarted: Activity started= " + activity);
        if (isTargetActivity(activity)) {
            // Checked before adding, so notifyUIEnter fires only for the first visible target
            // activity. For example, when RokidLuckinActivity starts while RokidGlassActivity is
            // still visible, there is no second notification.
            boolean historyBlank = visibleActivities.isEmpty();
            visibleActivities.add(activity);
            if (historyBlank) {
                IGlassUI glassUI = GlassUIHolder.getGlassUI();
                // Skipped when the held UI is null or some other IGlassUI implementation, because
                // instanceof is false in both cases.
                if (glassUI instanceof RokidGlassUI) {
                    ((RokidGlassUI) glassUI).notifyUIEnter();
                }
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(TAG, "onActivityStopped: Activity stopped=" + activity);
        if (isTargetActivity(activity)) {
            visibleActivities.remove(activity);
            // notifyUIExit fires only when the last visible target activity stops. When the UI
            // moves between two target activities, the new one normally starts before the old one
            // stops, so no exit is reported in between.
            if (visibleActivities.isEmpty()) {
                IGlassUI glassUI = GlassUIHolder.getGlassUI();
                if (glassUI instanceof RokidGlassUI) {
                    ((RokidGlassUI) glassUI).notifyUIExit();
                }
            }
        }
    }
}
