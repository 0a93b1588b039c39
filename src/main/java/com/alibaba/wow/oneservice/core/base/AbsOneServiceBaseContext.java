/*
 * Keeps three listener lists (lifecycle, activity-result and new-intent) and fans Activity events
 * out to them. Add and remove methods guard each list with that list's own monitor. The dispatch
 * methods copy a list under its lock and then call listeners outside it, so a listener may add or
 * remove listeners during a callback without a ConcurrentModificationException. Each listener call
 * is wrapped so that one throwing listener is logged and the rest still run. onDestroy empties all
 * three lists, and events dispatched afterwards reach nobody until listeners are added again.
 */
package com.alibaba.wow.oneservice.core.base;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.wow.oneservice.core.context.ActivityLifeCircleManager;
import com.alibaba.wow.oneservice.core.context.OnActivityResultManager;
import com.alibaba.wow.oneservice.core.context.OnNewIntentManager;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.utils.OneServiceLogUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * 统一的针对安卓Activity 生命周期管理的抽象类
 */
public abstract class AbsOneServiceBaseContext implements OneServiceContext {

    /**
     * A random UUID per instance, returned by getId, gives each context its own id.
     */
    protected final String contextId = UUID.randomUUID().toString();
    /**
     * Shared by onStart, onResume, onPause and onStop; the list object itself is the lock for
     * every read and write of it.
     */
    private final List<ActivityLifeCircleManager.ActivityLifeCircleListener> activityLifeCircleListeners = new LinkedList<>();

    private final List<OnActivityResultManager.OnActivityResultListener> activityResultListeners = new LinkedList<>();

    private final List<OnNewIntentManager.OnNewIntentListener> newIntentListeners = new LinkedList<>();

    /**
     * Taken from the runtime class, so log lines name the concrete subclass rather than this
     * abstract class.
     */
    protected final String TAG = this.getClass().getSimpleName();


    @Override
    public void addActivityLifeCircleListener(ActivityLifeCircleManager.ActivityLifeCircleListener listener) {
        // Null is dropped here, so no list ever holds null and dispatch needs no null check.
        if (listener == null) {
            return;
        }
        synchronized (activityLifeCircleListeners) {
            // The contains check keeps each listener at most once by equals, so adding the same
            // listener twice still gives one callback per event.
            if (!activityLifeCircleListeners.contains(listener)) {
                activityLifeCircleListeners.add(listener);
            }
        }
    }

    @Override
    public void addOnActivityResultListener(OnActivityResultManager.OnActivityResultListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (activityResultListeners) {
            if (!activityResultListeners.contains(listener)) {
                activityResultListeners.add(listener);
            }
        }
    }

    @Override
    public void addOnNewIntentListener(OnNewIntentManager.OnNewIntentListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (newIntentListeners) {
            if (!newIntentListeners.contains(listener)) {
                newIntentListeners.add(listener);
            }
        }
    }

    @Override
    public String getId() {
        return contextId;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        List<OnActivityResultManager.OnActivityResultListener> listeners;
        synchronized (activityResultListeners) {
            // Snapshot under the lock, then iterate without it. A listener that registers or
            // unregisters during its callback changes only the live list, and that change applies
            // from the next event.
            listeners = new ArrayList<>(activityResultListeners);
        }
        // 返回给所有监听结果
        for (final OnActivityResultManager.OnActivityResultListener listener : listeners) {
            // Only Exception is caught; an Error thrown by a listener still stops the loop and
            // propagates to the caller.
            try {
                listener.onActivityResult(activity, requestCode, resultCode, data);
            } catch (Exception e) {
                OneServiceLogUtils.logError(TAG, e.getMessage());
            }
        }
    }

    /**
     * 把所有的监听者都清空，以方便资源回收
     */
    public void onDestroy() {
        OneServiceLogUtils.logDebug(TAG, "onDestroy");
        // Each list is cleared under its own lock in turn, not atomically, so a listener added
        // concurrently to a list that has already been cleared survives destroy.
        synchronized (activityLifeCircleListeners) {
            activityLifeCircleListeners.clear();
        }
        synchronized (activityResultListeners) {
            activityResultListeners.clear();
        }
        synchronized (newIntentListeners) {
            newIntentListeners.clear();
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        List<OnNewIntentManager.OnNewIntentListener> listeners;
        synchronized (newIntentListeners) {
            listeners = new ArrayList<>(newIntentListeners);
        }
        for (final OnNewIntentManager.OnNewIntentListener listener : listeners) {
            try {
                listener.onNewIntent(activity, intent);
            } catch (Exception e) {
                OneServiceLogUtils.logError(TAG, e.getMessage());
            }
        }
    }

    /**
     * All four lifecycle dispatchers read the same list, so every lifecycle listener receives
     * start, resume, pause and stop alike; the order follows whatever order the caller invokes
     * these methods in.
     */
    public void onPause(Activity activity) {
        List<ActivityLifeCircleManager.ActivityLifeCircleListener> listeners;
        synchronized (activityLifeCircleListeners) {
            listeners = new ArrayList<>(activityLifeCircleListeners);
        }
        for (final ActivityLifeCircleManager.ActivityLifeCircleListener listener : listeners) {
            try {
                listener.onActivityPaused(activity);
            } catch (Exception e) {
                OneServiceLogUtils.logError(TAG, e.getMessage());
            }
        }
    }

    public void onResume(Activity activity) {
        List<ActivityLifeCircleManager.ActivityLifeCircleListener> listeners;
        synchronized (activityLifeCircleListeners) {
            listeners = new ArrayList<>(activityLifeCircleListeners);
        }
        for (final ActivityLifeCircleManager.ActivityLifeCircleListener listener : listeners) {
            try {
                listener.onActivityResumed(activity);
            } catch (Exception e) {
                OneServiceLogUtils.logError(TAG, e.getMessage());
            }
        }
    }

    public void  onStart(Activity activity) {
        List<ActivityLifeCircleManager.ActivityLifeCircleListener> listeners;
        synchronized (activityLifeCircleListeners) {
            listeners = new ArrayList<>(activityLifeCircleListeners);
        }
        for (final ActivityLifeCircleManager.ActivityLifeCircleListener listener : listeners) {
            try {
                listener.onActivityStarted(activity);
            } catch (Exception e) {
                OneServiceLogUtils.logError(TAG, e.getMessage());
            }
        }
    }

    public void onStop(Activity activity) {
        List<ActivityLifeCircleManager.ActivityLifeCircleListener> listeners;
        synchronized (activityLifeCircleListeners) {
            listeners = new ArrayList<>(activityLifeCircleListeners);
        }
        for (final ActivityLifeCircleManager.ActivityLifeCircleListener listener : listeners) {
            try {
                listener.onActivityStopped(activity);
            } catch (Exception e) {
                OneServiceLogUtils.logError(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void removeActivityLifeCircleListener(ActivityLifeCircleManager.ActivityLifeCircleListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (activityLifeCircleListeners) {
            // Removes the first equal entry; removing a listener that was never added does
            // nothing.
            activityLifeCircleListeners.remove(listener);
        }
    }

    @Override
    public void removeOnActivityResultListener(OnActivityResultManager.OnActivityResultListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (activityResultListeners) {
            activityResultListeners.remove(listener);
        }
    }

    @Override
    public void removeOnNewIntentListener(OnNewIntentManager.OnNewIntentListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (newIntentListeners) {
            newIntentListeners.remove(listener);
        }
    }
}
