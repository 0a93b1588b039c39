/*
 * Starts launch loaders in list order, holding back those that need authorization until the
 * privacy protocol is agreed. startLoaders stores the list and runs loaders until the first one
 * that needs auth while privacy is pending, recording each started loader in startedLoaders.
 * registerDelayedReceiver listens for the init_service_delayed broadcast and, once privacy is
 * agreed, calls reschedule, which starts every stored loader not yet started. startLoaders has to
 * run before reschedule so that the shared loaders list is set.
 */
package com.alibaba.wow.launcher.launch;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.wow.baseutil.app.AppUtils;
import com.alibaba.wow.launcher.privacy.PrivacyManager;
import com.alibaba.wow.launcher.protocol.ILaunchLoader;
import com.alibaba.wow.launcher.util.LaunchLog;
import com.alibaba.wow.launcher.util.LaunchUt;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class LaunchSchedule {

    private static final String TAG = "LaunchSchedule";

    private static final Set<ILaunchLoader> startedLoaders = new HashSet<>();
    private static final AtomicBoolean rescheduled = new AtomicBoolean(false);
    private static BroadcastReceiver privacyReceiver = null;
    private static List<ILaunchLoader> loaders = null;

    /**
     * Returns true while the privacy protocol has not been agreed.
     */
    private static boolean isPrivacyBlocking(Application application) {
        if (PrivacyManager.hasAgreedPrivacy()) {
            LaunchLog.debug(TAG, "privacy protocol has agreed!");
            return false;
        }

        return true;
    }

    public static void registerDelayedReceiver(Application application) {
        privacyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast that arrives before agreement is ignored, and the receiver stays
                // registered for a later one.
                if (isPrivacyBlocking(application)) {
                    LaunchLog.debug(TAG, "privacy protocol not agreed, ignore delayed init!");
                    return;
                }
                reschedule(application);
                if (null != privacyReceiver) {
                    application.unregisterReceiver(privacyReceiver);
                    privacyReceiver = null;
                }
            }
        };

        application.registerReceiver(privacyReceiver, new IntentFilter("init_service_delayed"));
    }

    public static void reschedule(Application application) {
        // The compare-and-set lets only the first caller through, whether it comes from the
        // receiver or from a direct call.
        if (!rescheduled.compareAndSet(false, true)) {
            LaunchLog.debug(TAG, "reSchedule already executed, skip!");
            return;
        }

        LaunchLog.debug(TAG, "restart schedule after privacy protocol agreed!");

        for (ILaunchLoader loader : loaders) {
            // Loaders already in startedLoaders are passed over, so none starts twice.
            if (startedLoaders.contains(loader)) continue;

            loader.start(application);
            startedLoaders.add(loader);
            LaunchLog.debug(TAG, "launch loader " + loader.getClass().getSimpleName() + " start");
        }

        LaunchUt.markLaunchStep(5, "blocked launch loader execute succeed");
    }

    public static void startLoaders(Application application, List<ILaunchLoader> loaders) {
        LaunchSchedule.loaders = loaders;
        LaunchUt.markLaunchStep(3, "start app launch framework for process: " + AppUtils.getProcessName());
        for (ILaunchLoader loader : loaders) {
            if (loader.needAuth() && isPrivacyBlocking(application)) {
                LaunchUt.markLaunchStep(-1, "schedule canceled, wait for privacy protocol agreed");
                // This is a break, not a continue: with loaders A (no auth), B (needs auth) and C
                // (no auth) and privacy pending, only A starts here, and both B and C wait for
                // reschedule.
                break;
            }

            loader.start(application);
            startedLoaders.add(loader);
            LaunchLog.debug(TAG, "launch loader " + loader.getClass().getSimpleName() + " start");
        }
        // Step 4 is marked even when the loop stopped early at a blocked loader.
        LaunchUt.markLaunchStep(4, "non-blocked launch loader execute succeed");
    }
}
