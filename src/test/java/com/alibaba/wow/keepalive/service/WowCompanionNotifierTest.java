/*
 * Drives the companion-device path end to end under Robolectric. WowApp, storage, ARanger and the
 * router are set up, and the keep-alive companion listener is registered. One associated-device
 * callback on CompanionService must then record CDM_SERVICE as the launch type, store the
 * companion-device permission as TRUE and queue a start of KeepAliveNotifyService, which goes to
 * the foreground when run. A repeated association must queue no further start. The @After method
 * puts back every piece of static state the test touches, so other tests in the same JVM see none
 * of it.
 */
package com.alibaba.wow.keepalive.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.commonservice.device.CompanionService;
import com.alibaba.wow.keepalive.KeepAliveCenter;
import com.alibaba.wow.keepalive.KeepAliveInitializer;
import com.alibaba.wow.keepalive.component.KeepConfig;
import com.alibaba.wow.keepalive.component.KeepStorage;
import com.alibaba.wow.keepalive.data.KeepAliveLaunchType;
import com.alibaba.wow.keepalive.data.KeepAlivePermission;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.router.OService;
import com.taobao.aranger.ARanger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

/** Glasses seen by the companion-device service (/service/companion_device) start long-term keep-alive once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WowCompanionNotifierTest {

    @After
    public void reset() throws Exception {
        // Removes the listener that startCompanionService registered, so a later test's
        // association does not also reach KeepAliveCompanionService.
        OService.getService(CompanionService.class).removeDeviceStateListener(KeepAliveCompanionService.INSTANCE);
        KeepConfig.Companion.disableLongTermKeepAlive();
        // launched is a private static AtomicBoolean with no public reset, so it is reached by
        // reflection and set back to false so this test's run does not carry over.
        Field launched = AppLauncherInternal.class.getDeclaredField("launched");
        launched.setAccessible(true);
        ((AtomicBoolean) launched.get(null)).set(false);
        // launchType is a static field; putting it back to UNKNOWN keeps a later CDM_SERVICE check
        // from passing on a value this test left behind.
        Field type = KeepAliveCenter.class.getDeclaredField("launchType");
        type.setAccessible(true);
        type.set(null, KeepAliveLaunchType.UNKNOWN);
        // Storing null clears the companion-device permission, so the TRUE read in the test comes
        // from this run only.
        KeepStorage.Companion.setPermission(KeepAlivePermission.COMPANION_DEVICE, null);
    }

    @Test
    public void deviceAppearingStartsTheKeepAliveNotification() {
        // WowApp, storage, ARanger and the router are set up in turn; OService.getService below
        // needs the router in place.
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        KeepAliveInitializer.startCompanionService(app); // as BizPreTask does
        // Turned on before the association; reset turns it off again.
        KeepConfig.Companion.enableLongTermKeepAlive();
        CompanionService companion = OService.getService(CompanionService.class);
        // The address is only a sample value; the second argument is passed as null.
        companion.onDeviceAssociated("AA:BB:CC:DD:EE:FF", null);
        assertEquals(KeepAliveLaunchType.CDM_SERVICE, KeepAliveCenter.INSTANCE.getLaunchType());
        assertEquals(Boolean.TRUE, KeepStorage.Companion.getPermission(KeepAlivePermission.COMPANION_DEVICE));
        // Robolectric queues every startService call; the first one queued must target the notify
        // service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(KeepAliveNotifyService.class.getName(), started.getComponent().getClassName());
        // The service is built from the very intent that was queued, and one start command is
        // delivered (flags 0, startId 1), after which its foreground notification id must be 1224.
        KeepAliveNotifyService s = Robolectric.buildService(KeepAliveNotifyService.class, started).create().startCommand(0, 1).get();
        assertEquals(1224, shadowOf(s).getLastForegroundNotificationId());

        companion.onDeviceAssociated("AA:BB:CC:DD:EE:FF", null); // a second appearance starts nothing more
        // getNextStartedService returns null once the queue is empty, so this proves no second
        // start was queued.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
