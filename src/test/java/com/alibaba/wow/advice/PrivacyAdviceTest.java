package com.alibaba.wow.advice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.wireless.security.aopsdk.Invocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Privacy compliance as the AOP SDK calls it: device identifiers are withheld, other calls go through. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyAdviceTest {

    @Test
    public void identifiersAreBlocked() {
        PrivacyAdvice advice = new PrivacyAdvice();
        Invocation mac = new Invocation("android.net.wifi.WifiInfo.getMacAddress", null);
        assertTrue(advice.callBeforeBridge(mac));
        assertEquals("02:00:00:00:00:00", mac.getResult());
        for (String m : new String[]{"java.net.NetworkInterface.getHardwareAddress",
                "android.telephony.TelephonyManager.getImei", "android.telephony.TelephonyManager.getSubscriberId"}) {
            Invocation id = new Invocation(m, null, 0);
            id.setResult("real");
            assertTrue(m, advice.callBeforeBridge(id));
            assertTrue(id.isShouldBlock());
            assertNull(id.getResult());
        }
        Invocation other = new Invocation("android.telephony.TelephonyManager.getNetworkOperatorName", null);
        assertFalse(advice.callBeforeBridge(other));
        assertFalse(other.isShouldBlock());
    }
}
