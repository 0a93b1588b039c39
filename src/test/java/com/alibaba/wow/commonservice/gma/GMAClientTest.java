/*
 * Checks GMAClient and the bound-device store GMADeviceDataManager while no glasses are connected.
 * The first test reads the client's disconnected status with an empty MAC, then fills the store
 * from a server device list. It looks the device up by MAC in upper and lower case and through the
 * client's current-device info. The second test replaces a two-device list with a one-device list,
 * and the device left out is no longer the user's. Both tests finish by passing an empty list,
 * which leaves the store with no bound devices.
 */
package com.alibaba.wow.commonservice.gma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.ailabs.gma.manager.GMADeviceDataManager;
import com.alibaba.ailabs.gma.mtop.model.DeviceCard;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** GMAClient through the GMA service when no glasses are connected, and the bound-device store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GMAClientTest {

    @Test
    public void withoutGlassesTheLastBoundDeviceIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app); // as its manifest provider does
        GMAClient client = GMAClient.getInstance();
        // The status is a map read by its "state" and "mac" keys.
        Map<?, ?> status = client.getCurConnectedDeviceInfoStatus();
        assertEquals(ConnectState.DISCONNECTED.toString(), status.get("state"));
        assertEquals("", status.get("mac"));

        // the server's device list fills the store; MACs are kept in one upper-case form
        DeviceCard card = new DeviceCard();
        // Stored in lower case without colons, while the lookups below use the colon form in both
        // cases, so the store must bring every form to one.
        card.setMac("aabbccddeeff");
        card.setDevId("d1");
        card.setName("Glasses");
        GMADeviceDataManager store = GMADeviceDataManager.getInstance(app);
        store.updateFromDeviceList(Collections.singletonList(card));
        assertEquals("d1", store.getDevIdByMac("AA:BB:CC:DD:EE:FF"));
        assertTrue(store.isSelfDevice("aa:bb:cc:dd:ee:ff"));
        // With nothing connected, the client's current-device info carries the stored device's MAC
        // in the colon, upper-case form.
        GMADeviceInfo info = client.getCurrentDeviceInfo();
        assertEquals("AA:BB:CC:DD:EE:FF", info.getMacAddress());

        // an empty list means every device was unbound
        store.updateFromDeviceList(Collections.emptyList());
        assertFalse(store.isSelfDevice("AA:BB:CC:DD:EE:FF"));
    }

    @Test
    public void glassesDroppedFromTheServerListAreNoLongerTheUsers() {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        // This test uses only the store, so set-up stops after storage.
        new StorageTask().start(app);
        DeviceCard first = new DeviceCard();
        first.setMac("AA:BB:CC:DD:EE:01");
        first.setDevId("d1");
        DeviceCard second = new DeviceCard();
        second.setMac("AA:BB:CC:DD:EE:02");
        second.setDevId("d2");
        GMADeviceDataManager store = GMADeviceDataManager.getInstance(app);
        store.updateFromDeviceList(Arrays.asList(first, second));

        // the first pair was unbound elsewhere; the refresh runs with no screen in front
        store.updateFromDeviceList(Collections.singletonList(second));
        assertFalse(store.isSelfDevice("AA:BB:CC:DD:EE:01"));
        assertTrue(store.isSelfDevice("AA:BB:CC:DD:EE:02"));
        // Leaves the store empty so no bound device carries over to later tests.
        store.updateFromDeviceList(Collections.emptyList());
    }
}
