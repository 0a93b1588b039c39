package com.alipay.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Gate data from the glasses is handed to the SDK on a worker thread only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlipayGlassV2SdkTest {

    @Test
    public void gateDataIsRefusedOnTheMainThread() {
        assertEquals("", AlipayGlassV2Sdk.onGateDataReceived(""));
        try {
            AlipayGlassV2Sdk.onGateDataReceived("{\"data\":\"{}\"}");
            fail("main thread");
        } catch (IllegalThreadStateException expected) {
        }
    }
}
