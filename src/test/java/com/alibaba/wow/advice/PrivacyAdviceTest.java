/*
 * Tests PrivacyAdvice in two ways. First it calls callBeforeBridge with hand-built invocations.
 * Then it reads the MAC through DeviceInfoUtils before and after the launch's AdviceTask. The
 * advice returns true for the identifier methods it handles, and false for other methods, which it
 * leaves unblocked.
 */
package com.alibaba.wow.advice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.alibaba.wireless.security.aopsdk.AopBridge;
import com.alibaba.wireless.security.aopsdk.Invocation;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.base.AdviceTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.login.utils.DeviceInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

/** Privacy compliance as the AOP SDK calls it: device identifiers are withheld, other calls go through. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyAdviceTest {

    @Test
    public void identifiersAreBlocked() {
        PrivacyAdvice advice = new PrivacyAdvice();
        Invocation mac = new Invocation("android.net.wifi.WifiInfo.getMacAddress", null);
        assertTrue(advice.callBeforeBridge(mac));
        // For the MAC read, the advice answers with this fixed value as the result.
        assertEquals("02:00:00:00:00:00", mac.getResult());
        for (String m : new String[]{"java.net.NetworkInterface.getHardwareAddress",
                "android.telephony.TelephonyManager.getImei", "android.telephony.TelephonyManager.getSubscriberId"}) {
            Invocation id = new Invocation(m, null, 0);
            // A result is preset so that the null checked below shows the advice cleared it.
            id.setResult("real");
            assertTrue(m, advice.callBeforeBridge(id));
            assertTrue(id.isShouldBlock());
            assertNull(id.getResult());
        }
        // A telephony call outside the identifier methods is neither handled nor blocked.
        Invocation other = new Invocation("android.telephony.TelephonyManager.getNetworkOperatorName", null);
        assertFalse(advice.callBeforeBridge(other));
        assertFalse(other.isShouldBlock());
    }

    /** A MAC read through the AOP proxies: the framework's value until the launch's AdviceTask registers the advice, then withheld. */
    @Test
    public void macIsWithheldOnceTheLaunchRegistersTheAdvice() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The shadow WiFi manager reports this MAC, so the first read returns the framework's
        // value.
        shadowOf(wifi).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        assertEquals("aa:bb:cc:dd:ee:ff", DeviceInfoUtils.getMacAddress(app));
        try {
            new AdviceTask().start(app);
            assertEquals("", DeviceInfoUtils.getMacAddress(app));
        } finally {
            // Resets the bridge with null in finally, even if an assertion failed.
            AopBridge.register(null);
        }
    }
}
