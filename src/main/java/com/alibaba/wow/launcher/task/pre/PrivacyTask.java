/*
 * Returns at once when consent is already stored. Otherwise it registers an activity lifecycle
 * listener on the application, and only activity creation does any work. Each creation checks
 * consent again. Until consent is given, the listener routes each new WelcomeActivity to the
 * privacy page through ORouter. It removes itself at the first activity created after agreement.
 */
package com.alibaba.wow.launcher.task.pre;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.wow.launcher.activity.WelcomeActivity;
import com.alibaba.wow.launcher.privacy.PrivacyManager;
import com.alibaba.wow.launcher.protocol.ILaunchTask;
import com.alibaba.wow.launcher.util.LaunchLog;
import com.alibaba.wow.launcher.util.LaunchUt;
import com.alibaba.wow.router.ORouter;

/**
 * Privacy gate. Until the user has agreed (PrivacyManager, kept in MMKV, so it runs after
 * StorageTask), every WelcomeActivity that is created opens the privacy page on top of it; the
 * welcome page waits for "init_service_delayed", which the privacy page sends on agreement.
 */
public class PrivacyTask implements ILaunchTask {

    private static final String TAG = "PrivacyTask";
    private static final String PRIVACY_PAGE = "/launcher/privacy";

    @Override
    public void start(Application application) {
        // A start after agreement registers nothing, so only a launch without consent pays for the
        // listener.
        if (PrivacyManager.hasAgreedPrivacy()) return;
        LaunchLog.debug(TAG, "privacy not agreed, privacy page opens with the welcome page");
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The consent check comes before the type test. So after agreement, any created
                // activity ends the listening, not only a WelcomeActivity, and that activity is
                // not routed.
                if (PrivacyManager.hasAgreedPrivacy()) {
                    application.unregisterActivityLifecycleCallbacks(this);
                } else if (activity instanceof WelcomeActivity) {
                    // Step 7 is recorded on each WelcomeActivity creation without consent, so a
                    // recreated welcome page records it again.
                    LaunchUt.markLaunchStep(7, "privacy not agreed, open privacy page");
                    ORouter.with(activity).navigate(PRIVACY_PAGE);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
