/*
 * Builds Glass2PayService from its action intent, wraps the binder returned by onBind as the AIDL
 * interface, and initialises it with a dynamic-proxy callback. It then checks two answers given to
 * this test's caller: getBindStatus reports not bound, and scanpay throws SecurityException.
 */
package com.alipay.android.glass2pay.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.os.Binder;

import com.alipay.android.glassapi.IBindStatusCallBack;
import com.alipay.android.glassapi.IGlass2PayService;
import com.alipay.android.glassapi.IGlassSDKCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The glass-pay AIDL service bound by other apps (action com.alipay.android.glass2pay.service.Glass2PayService). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Glass2PayServiceTest {
    @Test
    public void bindStatusAnsweredAndScanPayRefusedToUnlistedCaller() throws Exception {
        Intent i = new Intent("com.alipay.android.glass2pay.service.Glass2PayService");
        IGlass2PayService service = IGlass2PayService.Stub.asInterface(
                Robolectric.buildService(Glass2PayService.class, i).create().get().onBind(i));
        Binder b = new Binder();
        // The proxy returns a real Binder for asBinder, because the AIDL layer asks for one when
        // passing the callback. Every other callback method returns null.
        service.initSDK(new HashMap<>(), (IGlassSDKCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IGlassSDKCallback.class}, (p, m, a) -> m.getName().equals("asBinder") ? b : null));
        // A queue of capacity one hands the callback's answer, from whatever thread delivers it,
        // back to the test thread.
        BlockingQueue<Boolean> got = new ArrayBlockingQueue<>(1);
        service.getBindStatus(new IBindStatusCallBack.Stub() {
            public void onGetBindStatus(boolean bound, Map sub) { got.offer(bound); }
        }, false);
        Boolean bound = null;
        // Up to 60 rounds of idling the main looper and waiting 50 ms each, about three seconds in
        // all. The loop stops as soon as an answer arrives.
        for (int n = 0; n < 60 && bound == null; n++) {
            ShadowLooper.idleMainLooper();
            bound = got.poll(50, TimeUnit.MILLISECONDS);
        }
        // Comparing with Boolean.FALSE tells a real "not bound" answer apart from a timeout, which
        // leaves the value null.
        assertEquals(Boolean.FALSE, bound);
        try {
            service.scanpay(new HashMap<>(), null);
            fail("caller not in the allow list");
        } catch (SecurityException expected) {
        }
    }
}
