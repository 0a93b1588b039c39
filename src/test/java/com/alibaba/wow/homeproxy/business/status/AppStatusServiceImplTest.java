/*
 * Checks that app and device update checks, fetched through OService with no reachable server,
 * each call back exactly once and report no update. await polls up to 100 rounds: each round idles
 * the main looper, then sleeps 20 ms, so it waits about two seconds at most. It stops early as
 * soon as a result has arrived.
 */
package com.alibaba.wow.homeproxy.business.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.commonservice.AppStatusService;
import com.alibaba.wow.launcher.task.base.NetworkTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.router.OService;
import com.taobao.aranger.ARanger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Update checks as home runs them, with the server out of reach and no glasses connected. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppStatusServiceImplTest {

    /**
     * Returns the same list it was given. It may still be empty if nothing came back within the
     * rounds, and then the size checks fail.
     */
    private static <T> List<T> await(List<T> results) throws InterruptedException {
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return results;
    }

    @Test
    public void failedChecksReportNoUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        // Unlike the other tests here, the network task is started, so the checks go through their
        // normal network path and fail there.
        new NetworkTask().start(app);
        new RouterTask().start(app);
        AppStatusService status = OService.getService(AppStatusService.class);
        List<AppStatusService.AppUpgradeResult> app1 = new ArrayList<>();
        status.checkAppUpgrade(app1::add);
        // A failed check must still call back exactly once.
        assertEquals(1, await(app1).size());
        // Neither flag may be set, so a failure reads as no new version and no forced upgrade.
        assertFalse(app1.get(0).hasNewVersion || app1.get(0).isForceUpgrade);
        List<AppStatusService.DeviceUpgradeResult> device = new ArrayList<>();
        status.checkDeviceUpgrade(device::add);
        assertEquals(1, await(device).size());
        // With no glasses connected, the device check calls back with null rather than with a
        // result object.
        assertNull(device.get(0));
    }
}
