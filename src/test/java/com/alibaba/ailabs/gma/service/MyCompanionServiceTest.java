/*
 * Checks that MyCompanionService, told that a bound device appeared, starts a scan only when the
 * address belongs to one of the user's glasses in GMADeviceDataManager. The list is seeded with
 * one card before the service is set up, and the @After hook stops the shared scanner and empties
 * the list.
 */
package com.alibaba.ailabs.gma.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.ailabs.gma.manager.GMADeviceDataManager;
import com.alibaba.ailabs.gma.mtop.model.DeviceCard;
import com.alibaba.ailabs.gma.scan.ScanDeviceHelper;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** The system reports bound glasses nearby; only the user's own glasses are looked for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyCompanionServiceTest {

    /**
     * JUnit makes a new instance for each test method, so this field, the hook and the test all
     * use the same application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        ScanDeviceHelper.getInstance(app).stopScan();
        GMADeviceDataManager.getInstance(app).updateFromDeviceList(Collections.emptyList());
    }

    @Test
    public void ownGlassesAppearingStartAScan() {
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        DeviceCard card = new DeviceCard(); // the server's list of the user's glasses
        card.setMac("AA:BB:CC:DD:EE:01");
        card.setDevId("d1");
        GMADeviceDataManager.getInstance(app).updateFromDeviceList(Collections.singletonList(card));
        MyCompanionService service = Robolectric.setupService(MyCompanionService.class);
        ScanDeviceHelper scanner = ScanDeviceHelper.getInstance(app);

        // An address that is not in the list must leave the scanner idle.
        service.onDeviceAppeared("11:22:33:44:55:66");
        assertFalse(scanner.isScanning());
        // not yet seen by the GMA stack, so it is scanned for (the app is in the foreground)
        service.onDeviceAppeared("aa:bb:cc:dd:ee:01");
        assertTrue(scanner.isScanning());
    }
}
