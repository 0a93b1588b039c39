/*
 * Simulates the push channel's process starting before privacy consent. The main application is
 * set up first, and consent, the schedule flag and the cached process name are cleared.
 * Robolectric's process name is then set to the channel process, and a LauncherApplication is
 * built by hand, attached to the main base context and created. No push notification channel may
 * exist until PrivacyManager records consent and sends the delayed-init broadcast; after that it
 * must appear. backToMain puts the static process name, application proxy, schedule flag and
 * consent back for later tests.
 */
package com.alibaba.wow.launcher.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.alibaba.wow.baseutil.app.AppUtils;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.app.proxy.ChannelApplicationProxy;
import com.alibaba.wow.launcher.launch.LaunchSchedule;
import com.alibaba.wow.launcher.privacy.PrivacyManager;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.push.PushConstants;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.atomic.AtomicBoolean;

/** The push channel's process (:channel), started before the user agreed to the privacy policy. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelProcessTest {

    private final Application main = RuntimeEnvironment.getApplication();

    /** The process name, proxy and schedule are per process: leave the main process's for the next tests. */
    @After
    public void backToMain() {
        // Cleared so the channel process name set in the test does not remain for other tests.
        ReflectionHelpers.setStaticField(AppUtils.class, "processName", null);
        // The proxy that the channel application created is dropped, so the next application
        // builds its own.
        ReflectionHelpers.setStaticField(AbsApplication.class, "applicationProxy", null);
        ReflectionHelpers.<AtomicBoolean>getStaticField(LaunchSchedule.class, "rescheduled").set(false);
        ReflectionHelpers.<MMKV>getStaticField(PrivacyManager.class, "prefs").removeValueForKey("has_agreed_privacy");
    }

    @Test
    public void loadersWaitForConsentGivenLaterInTheMainProcess() {
        WowApp.init(main, null);
        new StorageTask().start(main);
        // The same resets run before the test too, since the class has no @Before and an earlier
        // test may have left these set.
        ReflectionHelpers.<MMKV>getStaticField(PrivacyManager.class, "prefs").removeValueForKey("has_agreed_privacy");
        ReflectionHelpers.<AtomicBoolean>getStaticField(LaunchSchedule.class, "rescheduled").set(false);
        ReflectionHelpers.setStaticField(AppUtils.class, "processName", null);

        // Android starts the process for a component declared in :channel
        ShadowApplication.setProcessName(ChannelApplicationProxy.CHANNEL_PROCESS_NAME);
        LauncherApplication channel = new LauncherApplication();
        // attach is not public, so it is called by reflection; passing the main base context gives
        // the new application the same files and system services.
        ReflectionHelpers.callInstanceMethod(Application.class, channel, "attach",
                ClassParameter.from(Context.class, main.getBaseContext()));
        channel.onCreate();
        // Work that onCreate posted to the main looper has run before the channel is checked.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        assertNull(notifications.getNotificationChannel(PushConstants.VWOW_CHANNEL_ID)); // push waits

        PrivacyManager.markPrivacyAgreed(); // on the privacy page of the main process
        // The broadcast reaches the channel application's waiting schedule; idling then lets its
        // receiver and the loaders it releases run.
        PrivacyManager.sendInitServiceDelayed(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(notifications.getNotificationChannel(PushConstants.VWOW_CHANNEL_ID));
    }
}
