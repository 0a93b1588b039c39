/*
 * Tracks activities through their lifecycle callbacks and reacts to some of them. Creation adds
 * the activity to a list, and destruction removes it. Creation and resume both pass the activity,
 * its package and its class name to UriProcessMessage.maybePublisSelf. Resuming the home activity
 * also queues a one-time ConfigUtils initialization for when the main looper next goes idle. The
 * list lets removeAllActivities finish every live activity except one excluded class, and a lazily
 * created main-thread Handler backs post and postDelayed.
 */
package com.alibaba.ailabs.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import com.alibaba.ailabs.genie.router.config.ConfigUtils;
import com.alibaba.ailabs.genie.router.message.UriProcessMessage;

import java.util.ArrayList;
import java.util.List;

public class GenieActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks{
    private static final String TAG = "YZB";

    /**
     * Builds the main-looper Handler on first use, with double-checked locking on the class
     * object; every later call returns that same Handler.
     */
    public Handler getMainHandler(){
        if(mainHandler == null){
            synchronized (GenieActivityLifecycleCallbacks.class){
                if(mainHandler == null){
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }

        return mainHandler;
    }

    public boolean post(Runnable runnable){
        return getMainHandler().post(runnable);
    }

    public boolean postDelayed(Runnable runnable, long delayed){
        return getMainHandler().postDelayed(runnable, delayed);
    }

    /**
     * Calls finish on each tracked activity except the excluded ApiActivity class and does not
     * touch the list itself. Each entry is removed later, when onActivityDestroyed runs for it.
     */
    public void removeAllActivities () {
        for (final Activity activity : activities) {
            if (activity != null && !activity.getComponentName().getClassName()
                    .equals("com.alibaba.ailabs.childmode.ui.page.ApiActivity")) {
                new StringBuilder().append("removeAllActivities:").append(activity.getComponentName().getClassName());
                activity.finish();
            }
        }
    }

    /**
     * Compared case-insensitively with the resumed activity's class name to decide whether to
     * queue config initialization.
     */
    private static String homeActivityName = "com.alibaba.ailabs.genie.launcher.activity.HomeActivity";

    /**
     * 家长模式Launcher的Activity类名
     */
    @Deprecated
    public static String adultHomeActivityName = "com.alibaba.ailabs.genie.launcher.adult.AdultHomeActivity";

    @Deprecated
    public static String childrenHomeActivityName = "com.alibaba.ailabs.genie.childrenmodel.home.view.ChildrenHomeActivity";

    @Deprecated
    public static String qiyiSpeakerPackageName = "com.qiyi.video.speaker";
    /**
     * Holds activities in creation order, from onActivityCreated until onActivityDestroyed, so it
     * lists the activities not yet destroyed.
     */
    List<Activity> activities = new ArrayList<>();

    private Handler mainHandler;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        ComponentName componentName = activity.getComponentName();
        // When the component name is null, empty strings stand in for the package and class, so
        // the publish call still happens.
        if (componentName != null) {
            new StringBuilder().append("onActivityCreated:").append(componentName.getClassName());
            UriProcessMessage.maybePublisSelf(activity, componentName.getPackageName(), componentName.getClassName());
        }else {
            UriProcessMessage.maybePublisSelf(activity,"","");
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        new StringBuilder().append("onActivityDestroyed:").append(activity.getComponentName().getClassName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        new StringBuilder().append("onActivityPaused:").append(activity.getComponentName().getClassName());
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        if (homeActivityName.equalsIgnoreCase(
                activity.getComponentName().getClassName())) {
            // The idle handler runs maybeInit only once the main queue has no pending work, so the
            // resume is not slowed. Returning false removes the handler after one run, but each
            // later resume of the home activity adds a new one.
            Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    ConfigUtils.getInstance().maybeInit(activity);
                    return false;
                }
            });
        }
        ComponentName componentName = activity.getComponentName();
        if (componentName != null) {
            new StringBuilder().append("onActivityResumed:").append(componentName.getClassName());
            UriProcessMessage.maybePublisSelf(activity, componentName.getPackageName(), componentName.getClassName());
        }else {
            UriProcessMessage.maybePublisSelf(activity,"","");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        new StringBuilder().append("onActivitySaveInstanceState:").append(activity.getComponentName().getClassName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        new StringBuilder().append("onActivityStarted:").append(activity.getComponentName().getClassName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        new StringBuilder().append("onActivityStopped:").append(activity.getComponentName().getClassName());
    }
}
